/*
 * Tests VPLMJWebToolsNavigation against the example product data file: display names, first-level
 * representation and reference expansion, where-used and implement links. The navigation tool
 * comes from getNavToolInstance once per test object, and connect opens a new Context before each
 * test. The request helper builds the parameter map each tool reads. The entries helper flattens a
 * returned MapList into "id/level" tokens, so one string comparison checks both the order and the
 * depth of an expansion. The last test checks that an object id the data does not hold gives null
 * from every entry point.
 */
package com.lanvebex.WebNavTools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.matrixone.apps.domain.util.MapList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

import org.junit.Before;
import org.junit.Test;

public class VPLMJWebToolsNavigationTest {

	/**
	 * Replaced by connect before every test.
	 */
	private Context context;
	private final VPLMJWebToolsNavigation navigation = VPLMJWebToolsNavigation.getNavToolInstance();

	@Before
	public void connect() throws Exception {
		context = new Context("stubs/example/products.json", "creator", "", "VPLMViewer");
	}

	/**
	 * Every request carries Expand Level "3"; only the object id and the expand filter vary
	 * between tests, and the filter may be null.
	 */
	private static HashMap<String, Object> request(String objectId, String expandFilter) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("objectId", objectId);
		request.put("emxExpandFilter", expandFilter);
		request.put("Expand Level", "3");
		return request;
	}

	/** "id/level" of each entry, in order. */
	private static String entries(MapList list) {
		StringBuilder entries = new StringBuilder();
		for (Map entry : list)
			entries.append(entry.get("id")).append('/').append(entry.get("level")).append(' ');
		return entries.toString().trim();
	}

	/**
	 * Each object list entry is an immutable one-key map holding only "id", and paramList is
	 * empty. For example, nameRequest("a", "b") gives objectList [{id=a}, {id=b}].
	 */
	private static HashMap<String, Object> nameRequest(String... ids) {
		MapList objectList = new MapList();
		for (String id : ids)
			objectList.add(Collections.singletonMap("id", id));
		HashMap<String, Object> names = new HashMap<String, Object>();
		names.put("objectList", objectList);
		names.put("paramList", new HashMap());
		return names;
	}

	private MapList refInst(String objectId, String expandFilter, boolean useInstancePlmID) throws Exception {
		return navigation.getFirstlevelRefInstForTreeDisplay(context, request(objectId, expandFilter), useInstancePlmID);
	}

	@Test
	public void namesOfObjects() throws Exception {
		// The display name differs from the tree name "Bike" that getNameForTreeDisplay gives for
		// the same id below.
		assertEquals("Road bike A", navigation.getNameToDisplay(context, "100.1.1.1"));
		HashMap<String, Object> param = new HashMap<String, Object>();
		// getMenuDisplay reads its request from the "paramMap" entry, not from the top-level map.
		param.put("paramMap", request("100.1.1.2", null));
		// a single-space V_Name gives way to PLM_ExternalID
		assertEquals("Frame A", navigation.getMenuDisplay(context, param));

		// One name comes back per objectList entry, in the same order.
		assertEquals(Arrays.asList("Bike", "Wheel.1"), navigation.getNameForTreeDisplay(context, nameRequest("100.1.1.1", "200.1.1.2")));
		// an object with no properties row gets no name, not the previous one
		assertEquals(Arrays.asList("Bike", null), navigation.getNameForTreeDisplay(context, nameRequest("100.1.1.1", "PLMID:Bike/BikeReference:P99")));
	}

	@Test
	public void representationsSkipNavRepRef() throws Exception {
		// For the frame, a single representation remains, and it is reported at level 4.
		assertEquals("100.1.1.5/4", entries(navigation.getFirstlevelRepInstForTreeDisplay(context, request("100.1.1.2", null))));
	}

	@Test
	public void refInstOfProductIsDepthFirstWithHybridReference() throws Exception {
		assertEquals("200.1.1.1/1 200.1.3.1/2 200.1.3.2/2 200.1.1.2/1 200.1.2.1/2 200.1.2.2/3 200.1.1.3/1 200.1.2.1/2 200.1.2.2/3"
				+ " 100.1.2.1/1 200.1.4.1/2 200.1.4.2/2 200.1.2.2/3", entries(refInst("100.1.1.1", "All", true)));
		assertEquals("100.1.1.2/1 100.1.1.3/1 100.1.1.3/1 100.1.2.1/1", entries(refInst("100.1.1.1", "1", false)));
	}

	@Test
	public void refInstOfCadAssembliesKeepsTheirOwnTypes() throws Exception {
		// Each of the two assemblies gives exactly one child, at level 1.
		assertEquals("100.1.2.2/1", entries(refInst("100.1.2.1", "All", false)));
		assertEquals("100.1.3.2/1", entries(refInst("100.1.3.1", "All", false)));
	}

	@Test
	public void whereUsedAndImplementLinks() throws Exception {
		// two instances of the wheel in the bike give one parent
		assertArrayEquals(new String[] { "100.1.1.1" }, navigation.internalGetFirstlevelWhereUsed(context, request("100.1.1.3", null)));
		// The bike implements one object, 100.1.4.1.
		assertArrayEquals(new String[] { "100.1.4.1" }, navigation.internalGetImplementLinks(context, request("100.1.1.1", null)));
	}

	@Test
	public void unresolvedObjectGivesNull() throws Exception {
		// The same request, with filter "All", is reused for every call below.
		HashMap<String, Object> request = request("999.9.9.9", "All");
		assertNull(navigation.getNameToDisplay(context, "999.9.9.9"));
		assertNull(navigation.getFirstlevelRepInstForTreeDisplay(context, request));
		assertNull(navigation.getFirstlevelRefInstForTreeDisplay(context, request, false));
		assertNull(navigation.internalGetFirstlevelWhereUsed(context, request));
		assertNull(navigation.internalGetImplementLinks(context, request));
		// One unknown id among known ones makes the whole list null. Compare the PLMID without a
		// properties row in namesOfObjects, which only nulls its own entry.
		assertNull(navigation.getNameForTreeDisplay(context, nameRequest("100.1.1.1", "999.9.9.9")));
	}
}
