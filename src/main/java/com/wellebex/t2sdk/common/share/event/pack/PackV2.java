package com.wellebex.t2sdk.common.share.event.pack;

import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IPack;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * Wire format: the version byte 2, then items written as text in the charset, each ended by byte
 * 1, so the body stays whole when it is decoded in one charset and encoded in another. The items
 * are the dataset count, then per dataset its name, column count, row count, each column's name
 * and type letter, and the values row by row. Numbers are decimal text, an empty cell or a null
 * name is an empty item, an 'R' value is Base64, and an 'A' value is its element count followed
 * by one item per element.
 */
public class PackV2 implements IPack {

	private static final int VERSION = 2;

	private static final int END = 1;

	private Charset charset = Charset.forName("UTF-8");

	private List<IDataset> datasets = new ArrayList<IDataset>();

	public PackV2(String charset) {
		setCharset(charset);
	}

	public PackV2(byte[] data, String charset) {
		setCharset(charset);
		unPack(data);
	}

	public int getVersion() {
		return VERSION;
	}

	public int getDatasetCount() {
		return datasets.size();
	}

	public IDataset getDataset(int index) {
		return index >= 0 && index < datasets.size() ? datasets.get(index) : null;
	}

	public void addDataset(IDataset dataset) {
		datasets.add(dataset);
	}

	public void clear() {
		datasets.clear();
	}

	public void setCharset(String charset) {
		try {
			this.charset = Charset.forName(charset);
		} catch (Exception e) {
			this.charset = Charset.forName("UTF-8");
		}
	}

	public byte[] Pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(VERSION);
		write(out, datasets.size());
		for (IDataset ds : datasets) {
			int col = ds.getColumnCount();
			write(out, ds.getDatasetName());
			write(out, col);
			write(out, ds.getRowCount());
			for (int j = 1; j <= col; j++) {
				write(out, ds.getColumnName(j));
				write(out, ds.getColumnType(j));
			}
			ds.beforeFirst();
			while (ds.hasNext()) {
				ds.next();
				for (int j = 1; j <= col; j++) {
					writeValue(out, ds, j);
				}
			}
		}
		return out.toByteArray();
	}

	private void writeValue(ByteArrayOutputStream out, IDataset ds, int j) {
		if (ds.getValue(j) == null) {
			write(out, null);
			return;
		}
		switch (ds.getColumnType(j)) {
		case 'I':
			write(out, ds.getInt(j));
			break;
		case 'L':
			write(out, ds.getLong(j));
			break;
		case 'D':
			write(out, ds.getDouble(j));
			break;
		case 'R':
			write(out, Base64.getEncoder().encodeToString(ds.getByteArray(j)));
			break;
		case 'A':
			String[] texts = ds.getStringArray(j);
			write(out, texts.length);
			for (String text : texts) {
				write(out, text);
			}
			break;
		default:
			write(out, ds.getString(j));
		}
	}

	private void write(ByteArrayOutputStream out, Object item) {
		if (item != null) {
			out.writeBytes(String.valueOf(item).getBytes(charset));
		}
		out.write(END);
	}

	public boolean unPack(byte[] data) {
		datasets.clear();
		if (data == null || data.length < 2 || data[0] != VERSION || data[data.length - 1] != END) {
			return false;
		}
		List<String> items = new ArrayList<String>();
		for (int i = 1, j = 1; j < data.length; j++) {
			if (data[j] == END) {
				items.add(new String(data, i, j - i, charset));
				i = j + 1;
			}
		}
		try {
			Iterator<String> in = items.iterator();
			List<IDataset> result = new ArrayList<IDataset>();
			for (int i = Integer.parseInt(in.next()); i > 0; i--) {
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.setDatasetName((String) readValue(in, 'S'));
				int col = Integer.parseInt(in.next());
				int row = Integer.parseInt(in.next());
				for (int j = 0; j < col; j++) {
					String name = in.next();
					ds.addColumn(name, in.next().charAt(0));
				}
				for (int r = 0; r < row; r++) {
					ds.appendRow();
					for (int j = 1; j <= col; j++) {
						ds.updateValue(j, readValue(in, ds.getColumnType(j)));
					}
				}
				result.add(ds);
			}
			if (in.hasNext()) {
				return false;
			}
			datasets = result;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private Object readValue(Iterator<String> in, char type) {
		String item = in.next();
		if (item.isEmpty()) {
			return null;
		}
		switch (type) {
		case 'I':
			return Integer.valueOf(item);
		case 'L':
			return Long.valueOf(item);
		case 'D':
			return Double.valueOf(item);
		case 'R':
			return Base64.getDecoder().decode(item);
		case 'A':
			List<String> texts = new ArrayList<String>();
			for (int i = Integer.parseInt(item); i > 0; i--) {
				texts.add(in.next());
			}
			return texts.toArray(new String[0]);
		default:
			return item;
		}
	}
}
