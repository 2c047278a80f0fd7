/*
 * Splits a name at its last '#' into a node name and a node number.
 */
package com.wellebex.t2sdk.common.share.util;

/**
 * 解析"节点名#节点号"形式的名字
 */
public class NodeNameParser {

	private String nodeName;

	private int nodeNo = -1;

	public NodeNameParser(String name) {
		// Null or no '#' keeps the whole name with number -1. "svc#x" gives svc and -1, and
		// "a#b#2" gives a#b and 2.
		int idx = name == null ? -1 : name.lastIndexOf('#');
		if (idx < 0) {
			nodeName = name;
		} else {
			nodeName = name.substring(0, idx);
			nodeNo = StringUtil.toInt(name.substring(idx + 1), -1);
		}
	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeNo() {
		return nodeNo;
	}
}
