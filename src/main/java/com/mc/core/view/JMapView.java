/*
 * Map-backed result object: the constructor seeds the state entry with Core.NO, the setters
 * overwrite that entry or store payloads under the data and datas keys, and single maps are
 * gathered into one lazily created list.
 */
package com.mc.core.view;

import com.mc.core.crux.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMapView extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	private List<Map<String, Object>> datas;
	public JMapView() {
		super();
		super.put(Core.STATE, Core.NO);
	}
	public String getState() {
		return (String) super.get(Core.STATE);
	}
	public void setState(String state) {
		super.put(Core.STATE, state);
	}
	public void setState(Exception e) {
		e.printStackTrace();
		super.put(Core.STATE, e.getMessage() != null ? e.getMessage() : "未知错误");
	}
	public void setState(Throwable e) {
		e.printStackTrace();
		super.put(Core.STATE, e.getMessage() != null ? e.getMessage() : "未知错误");
	}
	public void setData(Object data) {
		super.put("data", data);
	}
	public void setDatas(Map<String, Object> map) {
		// The list is created and put under datas only on the first call; later calls append to
		// that same list, which the map already references.
		if(datas == null) {
			datas = new ArrayList<Map<String, Object>>();
			super.put("datas", datas);
		}
		datas.add(map);
	}
	public void setDatas(List<?> list) {
		super.put("datas", list);
	}
}
