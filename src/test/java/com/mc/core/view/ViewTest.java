/*
 * Tests two view classes: JMapView's state and data handling, and how JTreeView builds node names
 * and decides equality.
 */
package com.mc.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ViewTest {

	@Test
	public void mapViewStartsAsNoAndCollectsDatasInOneList() {
		JMapView view = new JMapView();
		assertEquals("NO", view.getState());
		Map<String, Object> first = new HashMap<>();
		// Each call to setDatas adds its map to one list under "datas" instead of replacing the
		// previous map.
		view.setDatas(first);
		view.setDatas(new HashMap<String, Object>());
		List<?> datas = (List<?>) view.get("datas");
		assertEquals(2, datas.size());
		assertSame(first, datas.get(0));
		// A plain Exception gets the unknown-error state text.
		view.setState(new Exception());
		assertEquals("未知错误", view.getState());
		assertEquals(1L, ObjectStreamClass.lookup(JMapView.class).getSerialVersionUID());
	}

	@Test
	public void treeNodeNamesCarryTheirUrlAndCompareById() {
		// A node name is the label, "-", and a URL. With the fourth argument true, the URL is
		// built from the id as "/7/" and "menu" is ignored; otherwise a relative URL gets a
		// leading "/" and an http URL is kept as it is.
		assertEquals("菜单-/7/", new JTreeView(7, 1, "菜单", true, false, false, true, "menu").name);
		assertEquals("首页-/index", new JTreeView(8, 7, "首页", false, false, false, true, "index").name);
		assertEquals("文档-https://docs.example", new JTreeView(9, 7, "文档", false, false, false, true, "https://docs.example").name);
		// With an empty parent string, pId takes the node's own id; equality compares ids only, so
		// a node with a different parent and label still equals it.
		JTreeView root = new JTreeView(1, "", "根");
		assertEquals(1, root.pId);
		assertEquals(root, new JTreeView(1, 5, "别名"));
		assertNotEquals(root, new JTreeView(2, 1, "根"));
	}
}
