/*
 * Wraps the ID and title that a SimpleGadgetRowItemSerializer gathered and orders gadgets by
 * title; instances are built only through createGadgetData.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

public class SimpleGadgetData implements Comparable<SimpleGadgetData> {
	
	private SimpleGadgetRowItemSerializer.Data data;
	
	SimpleGadgetData(SimpleGadgetRowItemSerializer.Data data) {
		this.data = data;
	}
	
	public String getID() {
		return data.getID();
	}
	
	public String getTitle() {
		return data.getTitle();
	}
	
	@Override
	public int compareTo(SimpleGadgetData o) {
		// Uses String.compareTo, which is case-sensitive and orders by character code.
		return data.getTitle().compareTo(o.data.getTitle());
	}
	
	public static SimpleGadgetData createGadgetData(SimpleGadgetRowItemSerializer serializer) {
		SimpleGadgetRowItemSerializer.Data data = serializer.getData();
		// Returns null when the ID is still empty, so callers must skip null results.
		if (!data.getID().isEmpty())
			return new SimpleGadgetData(data);
		return null;
	}
	
}
