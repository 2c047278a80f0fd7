package com.wellebex.t2sdk.common.share.event.pack;

import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IPack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Wire format, all numbers big-endian: the version byte 2, the dataset count, then per dataset its
 * name, column count, row count, each column's name and type byte, and the values row by row. A
 * value starts with a byte 0 (empty) or 1, followed by its data as the column type says: 'I' int,
 * 'L' long, 'D' double, 'R' length and bytes, 'A' count and texts, any other type a text. A text
 * is its length and its bytes in the charset; a null name has length -1.
 */
public class PackV2 implements IPack {

	private static final int VERSION = 2;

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
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		try {
			out.writeByte(VERSION);
			out.writeInt(datasets.size());
			for (IDataset ds : datasets) {
				int col = ds.getColumnCount();
				writeText(out, ds.getDatasetName());
				out.writeInt(col);
				out.writeInt(ds.getRowCount());
				for (int j = 1; j <= col; j++) {
					writeText(out, ds.getColumnName(j));
					out.writeByte(ds.getColumnType(j));
				}
				ds.beforeFirst();
				while (ds.hasNext()) {
					ds.next();
					for (int j = 1; j <= col; j++) {
						writeValue(out, ds, j);
					}
				}
			}
			out.flush();
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		return buf.toByteArray();
	}

	private void writeValue(DataOutputStream out, IDataset ds, int j) throws IOException {
		if (ds.getValue(j) == null) {
			out.writeByte(0);
			return;
		}
		out.writeByte(1);
		switch (ds.getColumnType(j)) {
		case 'I':
			out.writeInt(ds.getInt(j));
			break;
		case 'L':
			out.writeLong(ds.getLong(j));
			break;
		case 'D':
			out.writeDouble(ds.getDouble(j));
			break;
		case 'R':
			byte[] bytes = ds.getByteArray(j);
			out.writeInt(bytes.length);
			out.write(bytes);
			break;
		case 'A':
			String[] texts = ds.getStringArray(j);
			out.writeInt(texts.length);
			for (String text : texts) {
				writeText(out, text);
			}
			break;
		default:
			writeText(out, ds.getString(j));
		}
	}

	private void writeText(DataOutputStream out, String text) throws IOException {
		if (text == null) {
			out.writeInt(-1);
			return;
		}
		byte[] bytes = text.getBytes(charset);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public boolean unPack(byte[] data) {
		datasets.clear();
		if (data == null) {
			return false;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			if (in.readByte() != VERSION) {
				return false;
			}
			int count = in.readInt();
			List<IDataset> result = new ArrayList<IDataset>();
			for (int i = 0; i < count; i++) {
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.setDatasetName(readText(in));
				int col = in.readInt();
				int row = in.readInt();
				for (int j = 0; j < col; j++) {
					String name = readText(in);
					ds.addColumn(name, in.readByte());
				}
				for (int r = 0; r < row; r++) {
					ds.appendRow();
					for (int j = 1; j <= col; j++) {
						ds.updateValue(j, readValue(in, ds.getColumnType(j)));
					}
				}
				result.add(ds);
			}
			if (in.available() != 0) {
				return false;
			}
			datasets = result;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private Object readValue(DataInputStream in, char type) throws IOException {
		if (in.readByte() == 0) {
			return null;
		}
		switch (type) {
		case 'I':
			return in.readInt();
		case 'L':
			return in.readLong();
		case 'D':
			return in.readDouble();
		case 'R':
			byte[] bytes = new byte[checkLength(in, in.readInt())];
			in.readFully(bytes);
			return bytes;
		case 'A':
			String[] texts = new String[checkLength(in, in.readInt())];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = readText(in);
			}
			return texts;
		default:
			return readText(in);
		}
	}

	private String readText(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length == -1) {
			return null;
		}
		byte[] bytes = new byte[checkLength(in, length)];
		in.readFully(bytes);
		return new String(bytes, charset);
	}

	private int checkLength(DataInputStream in, int length) throws IOException {
		if (length < 0 || length > in.available()) {
			throw new IOException("invalid length: " + length);
		}
		return length;
	}
}
