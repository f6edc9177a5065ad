/*
 * Builds and reshapes lists of form-field rows, where each row is a map with keys such as ID,
 * NAME, VALUE, RIGHT, MULTI_ID, FORMTYPE and CALC. Rows are held in groups: a group is a map whose
 * "multi" entry is the group key and whose "multiList" entry is its row list, sorted by the number
 * after the last "_" in MULTI_ID. copyTableRow and tableNewAddAll expand one row set into one copy
 * per "&"-separated VALUE segment. bulidList and addMap go the other way, merging rows with the
 * same MULTI_ID back into one "&"-joined VALUE. findReg and findType5 scan a range of rows for
 * formula values and FORMTYPE "5" markers.
 */
package com.bribetor.util;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollabrateUtil {
	/**
	 * Callback contract whose two methods each receive the View that triggered them.
	 */
	public interface opterInteface {
		public void delItemGroup(View v);

		public void noticeChage(View v);
	}

	/**
	 * Appends copyBind.get(position) to the group in resPut whose "multi" equals key, or creates
	 * that group if none matches. The group's list is re-sorted after each add, and resPut is
	 * changed in place and returned.
	 */
	public static List bulidMultMap(List<Map<String, String>> list,
			Map<String, Object> map, String key, int position,
			List<? extends Map> copyBind, List<Map<String, Object>> resPut) {
		boolean isHas = false;//有了
		Map<String, Object> resInner = null;
		List<Map<String, String>> resInnerInner = null;

		if (resPut.size() > 0) {
			for (int i = 0; i < resPut.size(); i++) {
				resInner = resPut.get(i);
				// Only the first group with a matching key takes the row, because the loop breaks
				// once it is found.
				if (getString(resInner, "multi").equals(key)) {
					resInnerInner = (List<Map<String, String>>) resInner
							.get("multiList");
					resInner.remove("multiList");
					resInnerInner.add(copyBind.get(position));
					resInner.put("multi", key);
					resInner.put("multiList", orderList(resInnerInner));
					isHas = true;
					break;
				}

			}
			if (!isHas) {
				resInner = new HashMap<String, Object>();
				resInnerInner = new ArrayList<Map<String, String>>();
				resInner.put("multi", key);
				resInnerInner.add(copyBind.get(position));
				resInner.put("multiList", orderList(resInnerInner));
				resPut.add(resInner);
			}
			return resPut;
		} else {
			resInner = new HashMap<String, Object>();
			resInnerInner = new ArrayList<Map<String, String>>();
			resInner.put("multi", key);
			resInnerInner.add(copyBind.get(position));
			resInner.put("multiList", orderList(resInnerInner));
			resPut.add(resInner);
			return resPut;
		}
	}

	/**
	 * Expands a row set into one copy per VALUE segment of its first row. With 2 rows and a first
	 * VALUE of "a&b", two segments give 4 entries; tableNewAddAll then gives entries 0–1 segment
	 * "a" and entries 2–3 segment "b". resList must not be empty.
	 */
	public static List copyTableRow(List resList) {

		List res2 = new ArrayList();
		String value = getString((Map) resList.get(0), "VALUE");
		List vlist = new ArrayList();
		// split("&") with no limit drops trailing empty segments, so "a&" counts as one copy.
		if (StringHelper.isNotBlank(value) && value.indexOf("&") != -1) {
			String[] vstr = value.split("&");
			vlist = Arrays.asList(vstr);
		} else
			vlist = Arrays.asList(new String[]{value});
		resList = orderList(resList);
		int len = resList.size();
		for (int i = 0; i < vlist.size(); i++) {
			res2.addAll(resList);
		}
		// len is the row count of one copy, so tableNewAddAll can tell, from an entry's index,
		// which copy it belongs to.
		return tableNewAddAll(new ArrayList<>(), res2, len);
	}

	/**
	 * Copies each row into a new map and adds READONLY and HIDDEN flags taken from RIGHT. Each
	 * entry must be a HashMap, and len must be greater than zero.
	 */
	public static List tableNewAddAll(List res, List resList, int len) {
		for (int i = 0; i < resList.size(); i++) {
			HashMap<String, String> m = (HashMap<String, String>) resList.get(i);
			String id = getString(m, "ID");
			String name = getString(m, "NAME");
			String _value = getString(m, "VALUE");
			String right = getString(m, "RIGHT");
			String type = getString(m, "TYPE");
			String multId = getString(m, "MULTI_ID");
			boolean isReadOnly = right.equals("READONLY");
			boolean isHidden = right.equals("HIDDEN");
			String formtype = getString(m, "FORMTYPE");
			String calc = getString(m, "CALC");

			// The limit of -1 keeps empty segments, so segment positions stay aligned across
			// copies. Entry i takes segment i / len, so every VALUE needs at least resList.size()
			// / len segments, or the index is out of bounds.
			String[] idx = _value.split("&", -1);
			HashMap<String, Object> mc = new HashMap<String, Object>();
			mc.put("ID", id);
			mc.put("NAME", name);
			mc.put("VALUE", idx[i / len]);
			mc.put("RIGHT", right);
			mc.put("TYPE", type);
			mc.put("MULTI_ID", multId);
			mc.put("READONLY", isReadOnly);
			mc.put("HIDDEN", isHidden);
			mc.put("FORMTYPE", formtype);
			mc.put("CALC", calc);
			res.add(mc);
		}
		return res;
	}

	/**
	 * Sorts the list in place and returns that same list. Each map must have a MULTI_ID ending in
	 * a number.
	 */
	public static List orderList(List mapList) {
		Collections.sort(mapList, new MapComparator());
		return mapList;
	}

	/**
	 * A missing key, a null value or a null map makes toString throw. That case is logged and
	 * returns "" instead, so callers can compare the result with equals without a null check.
	 */
	public static String getString(Map map, String key) {
		String res = "";
		try {
			res = map.get(key).toString();
		} catch (Exception e) {
			Log.i("Collabrate", key + "=null");
		}
		return res;
	}

	/**
	 * Same copy as tableNewAddAll, but VALUE is kept whole rather than split by copy index.
	 */
	public static ArrayList coustomAddAll(ArrayList res,
			ArrayList resList) {
		for (int i = 0; i < resList.size(); i++) {
			HashMap<String, String> m = (HashMap<String, String>) resList.get(i);
			String id = getString(m, "ID");
			String name = getString(m, "NAME");
			String _value = getString(m, "VALUE");
			String right = getString(m, "RIGHT");
			String type = getString(m, "TYPE");
			String multId = getString(m, "MULTI_ID");
			boolean isReadOnly = right.equals("READONLY");
			boolean isHidden = right.equals("HIDDEN");
			String formtype = getString(m, "FORMTYPE");
			String calc = getString(m, "CALC");

			HashMap<String, Object> mc = new HashMap<String, Object>();

			mc.put("ID", id);
			mc.put("NAME", name);
			mc.put("VALUE", _value);
			mc.put("RIGHT", right);
			mc.put("TYPE", type);
			mc.put("MULTI_ID", multId);
			mc.put("READONLY", isReadOnly);
			mc.put("HIDDEN", isHidden);
			mc.put("FORMTYPE", formtype);
			mc.put("CALC", calc);
			res.add(mc);
		}
		return res;
	}

	/**
	 * Collects the rows of every group keyed s and merges rows that share a MULTI_ID into one
	 * entry with an "&"-joined VALUE. This reverses the expansion done by copyTableRow.
	 */
	public static List bulidList(List res, String s) {
		List<Map<String, String>> res_add = new ArrayList<Map<String, String>>();
		Map<String, Object> map = null;
		Map<String, String> mc = null;
		for (int i = 0; i < res.size(); i++) {
			map = (Map<String, Object>) res.get(i);
			if (getString(map, "multi").equals(s)) {
				List<Map<String, String>> list = (List<Map<String, String>>) map
						.get("multiList");
				for (int j = 0; j < list.size(); j++) {
					mc = list.get(j);
					String id = getString(mc, "ID");
					String multId = getString(mc, "MULTI_ID");
					String _value = getString(mc, "VALUE");
					String name = getString(mc, "NAME");
					String right = getString(mc, "RIGHT");
					String type = getString(mc, "TYPE");
					String formtype = getString(mc, "FORMTYPE");
					String calc = getString(mc, "CALC");
					res_add = addMap(res_add, multId, _value, name, right,
							type, formtype, calc, id);
				}
			}
		}
		return res_add;
	}

	/**
	 * Merges a row into res by MULTI_ID, or appends it as a new entry if none matches. The loop
	 * does not break, so every entry with that MULTI_ID is updated.
	 */
	public static List addMap(List res, String multId, String _value,
			String name, String right, String type, String formtype,
			String calc, String id) {
		if (res.size() > 0) {
			boolean isHas = false;
			for (int x = 0; x < res.size(); x++) {
				Map mapInner = (Map) res.get(x);
				if (getString(mapInner, "MULTI_ID").equals(multId)) {
					// An empty side of the join becomes two spaces. A stored "3" merged with ""
					// gives "3&  ". A value stored on its own keeps "" unchanged. The other fields
					// take the latest row's values.
					mapInner.put("VALUE", (getString(mapInner, "VALUE").equals(
							"") ? "  " : getString(mapInner, "VALUE"))
							+ "&"
							+ (_value.equals("") ? "  " : _value));
					mapInner.put("NAME", name);
					mapInner.put("RIGHT", right);
					mapInner.put("TYPE", type);
					mapInner.put("MULTI_ID", multId);
					mapInner.put("FORMTYPE", formtype);
					mapInner.put("CALC", calc);
					mapInner.put("ID", id);
					isHas = true;
				}
			}
			if (!isHas) {
				Map mc = new HashMap<String, String>();
				mc.put("ID", id);
				mc.put("VALUE", _value);
				mc.put("NAME", name);
				mc.put("RIGHT", right);
				mc.put("TYPE", type);
				mc.put("MULTI_ID", multId);
				mc.put("FORMTYPE", formtype);
				mc.put("CALC", calc);
				res.add(mc);
			}
		} else {
			Map mc = new HashMap<String, String>();
			mc.put("ID", id);
			mc.put("VALUE", _value);
			mc.put("NAME", name);
			mc.put("RIGHT", right);
			mc.put("TYPE", type);
			mc.put("MULTI_ID", multId);
			mc.put("FORMTYPE", formtype);
			mc.put("CALC", calc);
			res.add(mc);
		}
		return res;
	}

	/**
	 * Replaces the list of the first group keyed key. If no group matches, res is returned
	 * unchanged.
	 */
	public static List addList(List res, List list, String key) {
		for (int i = 0; i < res.size(); i++) {
			Map m = (Map) res.get(i);
			if (getString(m, "multi").equals(key)) {
				m.remove("multiList");
				m.put("multiList", list);
				return res;
			}
		}
		return res;
	}

	/**
	 * Returns the list of the first group keyed key, or null if none matches. Each entry must be a
	 * HashMap.
	 */
	public static List<Map<String, String>> findTableList(List res, String key) {
		for (int i = 0; i < res.size(); i++) {
			HashMap map = (HashMap) res.get(i);
			if (getString(map, "multi").equals(key))
				return (List<Map<String, String>>) map.get("multiList");
		}
		return null;
	}

	/**
	 * Fills "[n]" placeholders in str from rows curPosition through afterIndex inclusive. A row
	 * stands for placeholder n, equal to its MULTI_ID suffix plus 1, and an empty VALUE becomes
	 * "0".
	 */
	public static String findReg(List tmpBindList, String str, int curPosition,
			int afterIndex) {
		int targetPosition = 0;
		Map mapInner = null;
		String multInfo = "";
		for (int i = curPosition; i < afterIndex + 1; i++) {
			mapInner = (Map) tmpBindList.get(i);
			multInfo = getString(mapInner, "MULTI_ID");
			// The suffix is the text after the last "_", or the whole MULTI_ID if there is no "_".
			// Text that is not numeric throws NumberFormatException. For example, "f_2" with VALUE
			// "7" turns "[3]*2" into "7*2".
			targetPosition = Integer.parseInt(multInfo.substring(multInfo
					.lastIndexOf("_") + 1, multInfo.length())) + 1;
			if (str.contains("[" + targetPosition + "]"))
				str = str.replace("[" + targetPosition + "]",
						(getString(mapInner, "VALUE").equals("") ? "0"
								: getString(mapInner, "VALUE")));
		}
		return str;
	}

	/**
	 * Returns the indexes, as strings, of rows from position through afterIndex inclusive whose
	 * FORMTYPE is "5".
	 */
	public static List<String> findType5(List tmpBindList, int position,
			int afterIndex) {
		Map mapInner = null;
		Boolean isEndType = false;
		List<String> restype5 = new ArrayList<String>();
		for (int i = position; i <= afterIndex; i++) {
			mapInner = (Map) tmpBindList.get(i);
			if (getString(mapInner, "FORMTYPE").equals("5")) {
				isEndType = true;
				restype5.add(String.valueOf(i));
			}
		}
		// When no row matches, the list holds the single entry "-1" rather than being empty.
		if (!isEndType)
			restype5.add(String.valueOf(-1));
		return restype5;
	}

	/**
	 * Orders rows by the integer after the last "_" in MULTI_ID. Both maps need that key, or
	 * substring throws NullPointerException.
	 */
	static class MapComparator implements Comparator<Map<String, String>> {
		public int compare(Map<String, String> lhs, Map<String, String> rhs) {
			String a = lhs.get("MULTI_ID");
			a = a.substring(a.lastIndexOf("_") + 1, a.length());
			String b = rhs.get("MULTI_ID");
			b = b.substring(b.lastIndexOf("_") + 1, b.length());
			if (b != null) {
				return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
			} else {
				return 0;
			}
		}
	}
}
