/*
 * Turns one dataset into a flat byte format and parses that format back into a dataset. Pack
 * writes the column count, the row count, the column names and then every row's values as strings,
 * each followed by byte 1. unPack splits the bytes on byte 1, checks the item count and rebuilds a
 * dataset whose columns are all added with type code 83. The dataset, the cached bytes and the two
 * flags are shared state. getDataset and getDatasetCount unpack the stored bytes on demand when no
 * unpack has succeeded.
 */
package com.wellebex.t2sdk.common.share.event.pack;

import com.wellebex.t2sdk.common.share.dataset.DatasetService;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IPack;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PackV1 implements IPack {
	private String charset = "UTF-8";
	
	private IDataset dataset = null; 
	/**
	 * Holds the last packed output, or the bytes given to the constructor or to a successful
	 * unPack.
	 */
	private byte[] data = null;
	private boolean isPack = false;
	private boolean isUnpack = false;
	
	public PackV1(String charset)
	{
		setCharset(charset);
	}
	
	public PackV1(byte[] data, String charset)
	{
		setCharset(charset);
		this.data = data;
		unPack(data);
	}

	public byte[] Pack()
	{
		// Once packed, the cached bytes are returned until clear() or addDataset() resets the flag.
		if (isPack) { 
			return data; 
		}
		isPack = doPack();
		return data;
	}
	
	/**
	 * The cache is cleared first, so a missing dataset or any exception while writing leaves data
	 * null and returns false. For example, columns a,b with one row x,y give the items
	 * 2,1,a,b,x,y, each followed by byte 1. The counts use the platform default encoding, while
	 * names and values use charset.
	 */
	private boolean  doPack() {
		isPack = false;
		data = null;
		if (dataset == null) { return false;} 
		ByteArrayOutputStream bytebuf = new ByteArrayOutputStream();
		int col = dataset.getColumnCount();
		int row = dataset.getRowCount();
		try {
			// 各项之间以字节1分隔
			bytebuf.write(String.valueOf(col).getBytes());
			bytebuf.write(1);
			bytebuf.write(String.valueOf(row).getBytes());
			bytebuf.write(1);
			
			for(int i = 1; i <= col; i++)
			{
				bytebuf.write(dataset.getColumnName(i).getBytes(charset));
				bytebuf.write(1);
			}
			
			// Rewinds the cursor so that every row is written even if the dataset was already
			// iterated.
			dataset.beforeFirst();
			while(dataset.hasNext())
			{
				dataset.next();
				for (int j = 1; j <= col; j++)
				{
					String name = dataset.getColumnName(j);
					bytebuf.write(dataset.getString(name).getBytes(charset));
					bytebuf.write(1);	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		data = bytebuf.toByteArray();
		
		return true;		
	}

	public void addDataset(IDataset result)
	{
		// 新数据集即当前数据集，原打包结果作废
		dataset = result;
		isPack = false;
		// Marking the object as unpacked stops getDataset and getDatasetCount from replacing this
		// dataset by unpacking older bytes.
		isUnpack = true;
	}

	public void clear()
	{
		data = null;
		dataset = null;
		isPack = false;
		isUnpack = false;
	}

	public IDataset getDataset(int resultIndex)
	{
		// Only index 0 exists; any other index returns null.
		if (resultIndex == 0) 
		{
			if (!isUnpack)
			{
				unPack(data);
			}
			return dataset;
		}
		return null;
	}

	public int getDatasetCount()
	{
		// Returns 1 after a successful unpack; otherwise it parses the stored bytes and returns 0
		// when they are null or invalid.
		if (isUnpack) { 
			return 1;
		}
		if (unPack(data)) 
		{ return 1; }
		return 0;
	}

	public int getVersion()
	{
		return 1;
	}

	public boolean unPack(byte[] data)
	{
		// The old result is dropped first, so every failing return leaves dataset null and
		// isUnpack false.
		isUnpack = false;
		dataset = null;
		if (data == null)
			return false;
		IDataset commonDataset = DatasetService.getDefaultInstance().getDataset();
		List<byte[]> result = new ArrayList<byte[]>();
		/**
		 * 切分字符串
		 */
		int i = 0;
		// Only a separator closes an item, so bytes after the last byte 1 are ignored. Two
		// adjacent separators produce an empty item.
		for(int j = 0; j < data.length; j++)
		{
			if (data[j] == 1)
			{
				byte tmp[] = new byte[j - i];
				if (tmp.length > 0){
					System.arraycopy(data, i, tmp, 0, j - i);
				}
				result.add(tmp);
				i = j + 1;
			}
			
		}
		
		if (result.size() < 2)
		{
			result.clear();
			result = null;
			return false;
		}
		
		int col;
		int row;
		try {
			//字段个数
			col = Integer.parseInt(new String(result.get(0)));
			//记录个数
			row = Integer.parseInt(new String(result.get(1)));
		} catch (NumberFormatException e) {
			result.clear();
			result = null;
			return false;
		}
		
		// The next check uses long so that col*row cannot overflow int.
		if (col < 0 || row < 0)
		{
			result.clear();
			result = null;
			return false;
		}

		/**
		 * 检查数据长度是否正确  前两个是col和row 后面是列名 然后是数据内容，所以(result.size() - 2 - col)的值应该是col*行数
		 */		
		if ((long) result.size() - 2L - (long) col != (long) col * (long) row )
		{
			// Reached when the item count is wrong: with col 2 and row 1 there must be 2+2+2=6
			// items, so 7 items give 3, not 2.
			result.clear();
			result = null;
			return false;
		}
		
		for(int i1=0; i1 < col; i1++)
		{
			String colname = "";
			try {
				colname = new String(result.get(i1+2),this.charset);
			} catch (UnsupportedEncodingException e) {
				// If decoding fails, the column name falls back to the default charset.
				colname = new String(result.get(i1+2));
				e.printStackTrace();
			}
			commonDataset.addColumn(colname,83);
		}
		
		// Skips the two counts and the col names; the values that follow are read row by row.
		int index = 2 + col;
		for(int i1=0;i1 < row; i1++)
		{
			commonDataset.appendRow();
			for(int j=0;j<col;j++)
			{
				try {
					commonDataset.updateString(j+1, new String(result.get(index++),this.charset));
				} catch (UnsupportedEncodingException e) {
					// A value that fails to decode leaves its cell unset.
					e.printStackTrace();
				}
			}
		}
		
		isUnpack = true;
		
		dataset = commonDataset;
		// Keeps the parsed input so that later on-demand calls parse the same bytes again.
		this.data = data;
		return isUnpack;
	}
	
	/**
	 * A null or empty name becomes UTF-8, and a trial decode replaces any unsupported name with
	 * UTF-8.
	 */
	public void setCharset(String charset)
	{
		this.charset = charset;
		if (charset == null || charset.equals("")) this.charset = "UTF-8";
		
		try {
			new String("霸天虎".getBytes(), this.charset);
		} catch (UnsupportedEncodingException e) {
			this.charset = "UTF-8";
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a sample dataset and prints it, then packs and unpacks it and prints the restored
	 * copy.
	 */
	public static void main(String[] args)
	{
		IDataset personDataset=DatasetService.getDefaultInstance().getDataset();
		personDataset.addColumn("name", 83);
		personDataset.addColumn("age", 73);
		personDataset.addColumn("sex", 73);
		personDataset.addColumn("salary", 68);
		personDataset.addColumn("picture", 82);
		personDataset.addColumn("favor", 65);
		personDataset.addColumn("address", 83);

		personDataset.appendRow();
		
		//静态方法，假设我们事先知道字段的名字
		personDataset.updateString("name","John");
		personDataset.updateInt("age",24);
		personDataset.updateDouble("salary", 15000D);
		
		personDataset.appendRow();
		personDataset.updateString(1,"Lucy");
		personDataset.updateInt(2,25);
		personDataset.updateInt(3,70);
		personDataset.updateDouble(4,20000.25);
		personDataset.updateByteArray(5,new byte[]{0x31,0x32,0x33,0x34,0x35});
		personDataset.updateStringArray(6,new String[]{"羽毛球","看书","听歌"});
		
		personDataset.addColumn("status",73);
		printDataset(personDataset);
		
		System.out.println("\n------------------------------\n");
		
		PackV1 v1 = new PackV1(null);
		v1.addDataset(personDataset);
		byte bytes[] = v1.Pack();
		if (bytes != null)
		{
			if (v1.unPack(bytes))
			{
				v1.getDatasetCount();
				
				printDataset(v1.getDataset(0));
				
			}
		}
		
	}
	
	
	/**
	 * Prints one line per column with its index, name and type, then one line per row of values,
	 * each preceded by "|".
	 */
	private static void printDataset(IDataset ds)
	{
		StringBuilder sb = new StringBuilder();
		//获取字段的个数
		int columnCount=ds.getColumnCount();
		//遍历每一个字段
		for(int j=1;j<=columnCount;j++){
			//输出字段的索引（位置）,字段名字，字段类型
			sb.append("# "+j+"\t");
			sb.append(ds.getColumnName(j));
			sb.append("\t");
			sb.append(ds.getColumnType(j)+"\n");
		}
		//数据集第一条记录之前（相当于索引为0）
		ds.beforeFirst(); 
		//判断是否存在记录
		while(ds.hasNext()){
			//移往下一条记录
			ds.next();
			for(int j=1;j<=columnCount;j++){
				//输出“|”为了分隔符
				sb.append("|"+ds.getString(ds.getColumnName(j))+"\t");
			}
			sb.append("\n");
		}
		System.out.println(sb.toString());
	}
}
