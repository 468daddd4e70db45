/*
 * Each test runs inside a modeler session that openSession builds with
 * initializeM1SessionParameters and that closeSession ends with commit true. productNav is the
 * product navigation modeler created by class name from that session, and the PLMID lookups go
 * through it. The transaction test shows that prepareContext returns true only when it starts the
 * transaction itself, and that postProcessContext(false) leaves the test's own transaction active.
 * captureOut redirects System.out for the printing checks.
 */
package com.lanvebex.WebNavTools.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import matrix.db.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The M1 utilities, the thumbnail, the 3D Live access and the printing tools. */
public class VPLMJWebToolsTest {

	private Context context;
	private PLMCoreModelerSession session;
	private IVPLMProductNav productNav;
	private final VPLMJWebToolsM1Util m1tool = VPLMJWebToolsM1Util.getM1UtilInstance();
	private final PrintStream out = System.out;

	@Before
	public void openSession() throws Exception {
		context = new Context("stubs/example/products.json", "creator", "", "VPLMViewer");
		session = VPLMJWebToolsM1Util.initializeM1SessionParameters(context, new HashMap());
		session.openSession();
		// getModeler returns the abstract modeler type, so the cast to IVPLMProductNav is needed.
		productNav = (IVPLMProductNav) session.getModeler("com.lanvebex.vplm.productNav.implementation.VPLMProductNav");
	}

	@After
	public void closeSession() {
		session.closeSession(true);
		System.setOut(out);
	}

	private ByteArrayOutputStream captureOut() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		return printed;
	}

	@Test
	public void plmIds() throws Exception {
		// getPlmId turns a business id into a PLMID. A PLMID passed in comes back unchanged, and
		// an unknown id gives "" rather than null.
		String bike = m1tool.getPlmId("100.1.1.1", productNav);
		String wheel = m1tool.getPlmId("100.1.1.3", productNav);
		assertTrue(bike.startsWith("PLMID"));
		assertEquals(bike, m1tool.getPlmId(bike, productNav));
		assertEquals("", m1tool.getPlmId("999.9.9.9", productNav));
		String frame = m1tool.getPlmId("100.1.1.2", productNav);
		// Each row id resolves to its business id part by the same rule as formatRowId: the second
		// part for four parts or two parts. The three rows therefore give bike, wheel and frame,
		// in input order.
		assertArrayEquals(new String[] { bike, wheel, frame },
				m1tool.getPlmIds(new String[] { "|100.1.1.1||0", "200.1.1.2|100.1.1.3|100.1.1.1|1", "200.1.1.1|100.1.1.2" }, productNav));
		assertEquals("Wheel B", m1tool.getPlmExternalId("100.1.1.3", productNav, session.getVPLMAccess()));
	}

	@Test
	public void formatRowIdPicksThePartByCount() throws Exception {
		// The chosen part depends on the count of "|" parts: four parts give the second, three
		// give the first, two give the second, one is kept, and five come back unchanged.
		assertEquals("a", m1tool.formatRowId("|a||0"));
		assertEquals("a", m1tool.formatRowId("a|b|c"));
		assertEquals("b", m1tool.formatRowId("a|b"));
		assertEquals("a", m1tool.formatRowId("a"));
		assertEquals("a|b|c|d|e", m1tool.formatRowId("a|b|c|d|e"));
	}

	@Test
	public void contextCommitsOnlyTheTransactionItStarted() throws Exception {
		// On a context with no transaction, prepareContext returns true and switches the
		// application to "VPLM". postProcessContext with true then ends that transaction.
		assertTrue(m1tool.prepareContext(context));
		assertEquals("VPLM", context.getApplication());
		m1tool.postProcessContext(context, true);
		assertFalse(context.isTransactionActive());

		// Here the test starts the transaction itself, so prepareContext returns false and only
		// sets the vault to "vplm".
		context.resetVault("eService Production");
		context.start(false);
		assertFalse(m1tool.prepareContext(context));
		assertEquals("vplm", context.getVault());
		m1tool.postProcessContext(context, false);
		assertTrue(context.isTransactionActive());
	}

	@Test
	public void thumbnailAndThreeDLive() throws Exception {
		VPLMJWebToolsThumbnail thumbnail = VPLMJWebToolsThumbnail.getThumbnailToolInstance();
		// The bike's path ends in its file under folder P01/6. The frame has no thumbnail and
		// gives "". Neither call leaves a transaction open.
		assertTrue(thumbnail.getThumbnailPath(context, new HashMap(), "100.1.1.1").endsWith("P01/6/P01_thumbnail.jpg"));
		assertEquals("", thumbnail.getThumbnailPath(context, new HashMap(), "100.1.1.2"));
		assertFalse(context.isTransactionActive());
		// Availability follows whether the environment variable VPE_3DLIVE_EXAMINE is set.
		assertEquals(System.getenv("VPE_3DLIVE_EXAMINE") != null, VPLMJProductNavAccess.getInstance().is3DLiveAvailable(context, new HashMap()));
	}

	@Test
	public void printingTools() throws Exception {
		ByteArrayOutputStream printed = captureOut();
		// At level 2 the line is indented by five spaces and has no trailing line break.
		VPLMJWebToolsProductUtil.dumpProductId("100.1.1.1", 2, session, productNav);
		assertEquals("     Name of VPLM Entity = Bike", printed.toString());

		printed.reset();
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("b", Arrays.asList("x", null));
		map.put("a", new String[] { "1", "2" });
		VPLMDebugUtil.dumpObject("m", map);
		String nl = System.lineSeparator();
		// TreeMap gives key order a then b. The array prints on one line in brackets, the list
		// prints in parentheses with one item per line, null prints as <null>, each level indents
		// two more spaces, and the dump ends with an empty line.
		assertEquals("m={" + nl + "  a=[1,2]," + nl + "  b=(" + nl + "    x," + nl + "    <null>" + nl + "  )" + nl + "}" + nl + nl, printed.toString());
	}
}
