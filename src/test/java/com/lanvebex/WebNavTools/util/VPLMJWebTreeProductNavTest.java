/*
 * Tests VPLMJWebTreeProductNav, whose getChildren and getParents take JPO-packed "id" and "depth"
 * arguments and return a JSON node. That node holds name, icon, image, leaf, relation and
 * className, and nests its nodes under "children". The call helper builds the arguments, picks the
 * method and checks that no transaction is left active after either one. The ids helper flattens
 * one level of nodes into their ids, adding "+" to each node that has its own children, so a
 * single comparison shows how deep the tree goes.
 */
package com.lanvebex.WebNavTools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.matrixone.json.JSONObject;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

public class VPLMJWebTreeProductNavTest {

	private Context context;

	@Before
	public void connect() throws Exception {
		context = new Context("stubs/example/products.json", "creator", "", "VPLMViewer");
	}

	private org.json.JSONObject call(boolean children, String id, String depth) throws Exception {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("id", id);
		args.put("depth", depth);
		VPLMJWebTreeProductNav tree = new VPLMJWebTreeProductNav();
		// The result is a com.matrixone.json.JSONObject, which extends org.json.JSONObject, so it
		// can be returned as the latter.
		JSONObject result = children ? tree.getChildren(context, JPO.packArgs(args)) : tree.getParents(context, JPO.packArgs(args));
		assertFalse(context.isTransactionActive());
		return result;
	}

	private static String ids(JSONArray nodes) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++)
			ids.append(nodes.getJSONObject(i).getString("id")).append(nodes.getJSONObject(i).has("children") ? "+ " : " ");
		return ids.toString().trim();
	}

	@Test
	public void getChildrenFollowsDepthTreeOrderAndNodeKinds() throws Exception {
		// At depth "1" the bike's children are listed but none of them carry children of their
		// own.
		org.json.JSONObject bike = call(true, "100.1.1.1", "1");
		assertEquals("BikeA", bike.getString("name"));
		assertEquals("../common/images/iconSmallVPMReference.gif", bike.getString("icon"));
		assertTrue(bike.getString("image").endsWith("P01/6/P01_thumbnail.jpg"));
		// V_TreeOrder 2, 10, 11, 20: numbers, not strings
		assertEquals("100.1.1.2 100.1.1.3 100.1.1.3 100.1.2.1", ids(bike.getJSONArray("children")));
		// The root carries an image, but at least its first child does not.
		assertFalse(bike.getJSONArray("children").getJSONObject(0).has("image"));

		// At depth "2" the frame's first child is a representation, marked leaf with the string
		// "true".
		org.json.JSONObject frame = call(true, "100.1.1.2", "2").getJSONArray("children").getJSONObject(0);
		assertEquals("true", frame.getString("leaf"));
		assertEquals("representation", frame.getString("relation"));
		assertEquals("VPMRepReference", frame.getString("className"));

		// The second child is the first wheel instance; at depth "2" it shows one child and no
		// deeper nodes.
		JSONArray wheel = call(true, "100.1.1.1", "2").getJSONArray("children").getJSONObject(1).getJSONArray("children");
		assertEquals("100.1.1.4", ids(wheel));
		// Depth "-1" expands fully, so the wheel's child now shows its own child 100.1.1.8.
		wheel = call(true, "100.1.1.1", "-1").getJSONArray("children").getJSONObject(1).getJSONArray("children");
		assertEquals("100.1.1.8", ids(wheel.getJSONObject(0).getJSONArray("children")));

		// A node with no children is itself marked leaf, even at the root.
		assertEquals("true", call(true, "100.1.2.2", "1").getString("leaf"));
	}

	@Test
	public void getParentsListsDirectParents() throws Exception {
		// Direct parents are returned under "children". Depth is passed empty here.
		org.json.JSONObject spoke = call(false, "100.1.1.4", "");
		assertEquals("SpokeA", spoke.getString("name"));
		assertEquals("100.1.1.3 100.1.2.1", ids(spoke.getJSONArray("children")));
		// The bike has no parents, so it comes back marked leaf.
		assertEquals("true", call(false, "100.1.1.1", "").getString("leaf"));
	}
}
