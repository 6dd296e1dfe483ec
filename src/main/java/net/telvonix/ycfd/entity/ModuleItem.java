/*
 * Holds one module node with a name, url, image id and optional child list; equals casts the
 * argument to ModuleItem and compares only nodeId.
 */
package net.telvonix.ycfd.entity;

import java.util.List;

public class ModuleItem {
	public String nodeNam;// 名称
	public String nodeId;
	public String url;// 网址
	public int imageId;// 图片id
	public String modId = "";
	public boolean isMenu = false;
	public int badgeCount = 0;
	/* 真实用户权限 */
	public long rtNum = 1;

	public ModuleItem(){}

	public ModuleItem(String nodeId,String nodeNam, int imageId, String url) {
		this.nodeNam = nodeNam;
		this.url = url;
		this.imageId = imageId;
		this.nodeId = nodeId;
	}

	@Override
	public boolean equals(Object o) {
		return nodeId.equals(((ModuleItem)o).nodeId);
	}

	public List<ModuleItem> subModules;
}
