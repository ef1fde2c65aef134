package ru.fentetec.platform.business.runtime.type;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.fentetec.platform.business.runtime.core.valmgr;

/**
 * Pairs old and new qual_info entries by QUAL to find attributes whose NEWV changed.
 */
public class AttrsMap {

	private final valmgr.qual_table oldAttrsList;
	private final valmgr.qual_table newAttrsList;

	private class AttrPair {
		public valmgr.qual_info getOld() {
			return oldQualInfo;
		}

		public void setOld(valmgr.qual_info value) {
			this.oldQualInfo = value;
		}

		public valmgr.qual_info getNew() {
			return newQualInfo;
		}

		public void setNew(valmgr.qual_info value) {
			this.newQualInfo = value;
		}


		private valmgr.qual_info oldQualInfo;
		private valmgr.qual_info newQualInfo;
	};

	private Set<String> allQuals = new HashSet<>();

	private Map<String, ru.fentetec.platform.business.runtime.core.valmgr.qual_info> diffMap;

	public AttrsMap(valmgr.qual_table oldAttrsList, valmgr.qual_table newAttrsList) {
		this.oldAttrsList = oldAttrsList;
		this.newAttrsList = newAttrsList;
	}

	/**
	 * The result is cached after the first call, so later changes to either table are not seen. It
	 * is keyed by QUAL and holds the new entry. An attribute only in the new table counts as
	 * changed; one missing from the new table has no new value and is left out.
	 */
	public Map<String, ru.fentetec.platform.business.runtime.core.valmgr.qual_info> diff() {

		if (diffMap != null) {
			return diffMap;
		}
		
		Map<String, AttrPair> map = composeQualsInfo();

		diffMap = new HashMap<>();
		for (Map.Entry<String, AttrPair> entry : map.entrySet()) {
			AttrPair attrPair = entry.getValue();
			String oldNew = attrPair.getOld() == null ? null : attrPair.getOld().NEWV.toString();
			String newNew = attrPair.getNew() == null ? null : attrPair.getNew().NEWV.toString();

			// Objects.equals treats two null texts as equal, so null to null is not a change.
			if (attrPair.getNew() != null && (attrPair.getOld() == null || !Objects.equals(oldNew, newNew))) {
				diffMap.put(attrPair.getNew().QUAL.toString(), attrPair.getNew());
			}

		}
		return diffMap;
	}
	

	
	/**
	 * Empty until diff() has run, since only composeQualsInfo fills it.
	 */
	public Set<String> getAllQuals() {
		return allQuals;
	}

	private Map<String, AttrPair> composeQualsInfo() {

		Map<String, AttrPair> map = new HashMap<String, AttrPair>();

		// Cleared so the set reflects only the current tables.
		allQuals.clear();

		// data from old attrs
		for (ru.fentetec.platform.core.runtime.type.Number i = oldAttrsList
				.first(); !i.isNull_booleanValue(); i = oldAttrsList
						.next(i)) {

			valmgr.qual_info cur = oldAttrsList.get(i);
			String qual = cur.QUAL.toString();

			// Entries with a null or empty QUAL are skipped in both lists.
			if (qual == null || qual.isEmpty()) {
				continue;
			}

			// If a qual repeats within one list, the last entry wins.
			if (!map.containsKey(qual)) {
				// add
				map.put(qual, new AttrPair());
			}

			// set old qual info
			map.get(qual).setOld(cur);

			allQuals.add(qual);
		}

		// data from new attrs
		for (ru.fentetec.platform.core.runtime.type.Number i = newAttrsList
				.first(); !i.isNull_booleanValue(); i = newAttrsList
						.next(i)) {

			valmgr.qual_info cur = newAttrsList.get(i);
			String qual = cur.QUAL.toString();

			if (qual == null || qual.isEmpty()) {
				continue;
			}

			if (!map.containsKey(qual)) {
				// add
				map.put(qual, new AttrPair());
			}

			// set new qual info
			map.get(qual).setNew(cur);

			allQuals.add(qual);
		}

		return map;
	}

}
