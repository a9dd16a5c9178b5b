/*
 * Tree node holding an id, a parent id and display flags; nodes compare, hash and print by id
 * alone, so a set of them keeps one node per id.
 */
package com.mc.core.view;

public class JTreeView {
	public Object id;
	public Object pId;
	public String name;
	public Boolean isParent;
	public Boolean chkDisabled;
	public Boolean checked;
	public Boolean halfCheck;
	public Boolean open;
	public Boolean drag;
	public String url;
	public JTreeView(Object id, Object pId, String name) {
		this.id = id;
		// A null or empty parent id falls back to the node's own id, e.g. (5, "", x) gives pId 5.
		this.pId = pId == null || pId.toString().equals("") ? id : pId;
		this.name = name;
	}
	public JTreeView(Object id, Object pId, String name, boolean checked) {
		this(id, pId, name);
		this.checked = checked;
	}
	public JTreeView(Object id, Object pId, String name, boolean isParent, boolean open) {
		this(id, pId, name);
		this.isParent = isParent;
		this.open = open;
	}
	public JTreeView(Object id, Object pId, String name, boolean isParent, boolean open, boolean halfCheck) {
		this(id, pId, name, isParent, open);
		// A half-checked node is also marked checked; false leaves both flags as the delegated
		// constructor set them.
		if(halfCheck) {
			this.halfCheck = true;
			this.checked = true;
		}
	}
	public JTreeView(Object id, Object pId, String name, boolean isParent, boolean chkDisabled, boolean checked, boolean open, String url) {
		this(id, pId, null, isParent, open);
		this.chkDisabled = chkDisabled;
		this.checked = checked;
		// With a url, parents get the suffix -/id/, and leaves get -url for http, https or
		// javascript urls or -/url otherwise, e.g. name A with url x gives A-/x.
		if(url != null) {
			if(isParent)
				this.name = name + "-/" + id + "/";
			else
				this.name = url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript") ? name + "-" + url : name + "-/" + url;
			this.url = url;
		} else {
			this.name = name;
		}
	}
	public void setHalfCheck(boolean halfCheck) {
		if(halfCheck) {
			this.halfCheck = true;
			this.checked = true;
		} else {
			// Clearing sets halfCheck to null rather than false and leaves checked untouched.
			this.halfCheck = null;
		}
	}
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof JTreeView)
			return id.equals(((JTreeView) obj).id);
		return false;
	}
	@Override
	public String toString() {
		return id.toString();
	}
}
