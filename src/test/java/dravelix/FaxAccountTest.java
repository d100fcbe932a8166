/*
 * Tests the fax account methods of DravelixSesBean on the DBA schema. Before each test both tables
 * are emptied and account 8001, with server srv, user u1 and password p1, is added, so every test
 * starts from that single row. Results are checked through the bean, FaxParamImpl or SQL.
 */
package dravelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FaxAccountTest {

	DravelixSesBean bean = new DravelixSesBean();

	@Before
	public void clean() throws Exception {
		TestSupport.sql("delete from DBA.ts_cofaxparam", "delete from DBA.ts_optusrset");
		bean.addCofaxparam("DBA", "8001", "srv", "u1", "p1");
	}

	@Test
	public void getcofaxnoListsTheNumbersAndEmptyTenantMeansDBA() {
		// The add answers "1"; tenant "" writes to DBA, since listing "" afterwards shows both
		// numbers in order.
		assertEquals("1", bean.addCofaxparam("", "8002", "srv", "u2", "p2"));
		assertEquals("[8001, 8002]", bean.getcofaxno("").toString());
	}

	@Test
	public void gridHeadingsFollowTheUsersLanguage() throws Exception {
		// With LANGUAGEFLG set to en-us for admin the headings are English; the call without a
		// user gives the Chinese heading.
		TestSupport.sql("insert into DBA.ts_optusrset values('admin','LANGUAGEFLG','en-us')");
		String en = bean.getCofaxparamList("DBA", "admin").toString();
		assertTrue(en, en.contains(">Fax number</column>"));
		// Each row has the fax number as its id, a first cell 0, then the number, server and user
		// in CDATA.
		assertTrue(en, en.contains("<row id=\"8001\"><cell>0</cell><cell><![CDATA[8001]]></cell><cell><![CDATA[srv]]></cell><cell><![CDATA[u1]]>"));
		String zh = bean.getCofaxparamList("DBA").toString();
		assertTrue(zh, zh.contains(">传真号码</column>") && !zh.contains("Fax number"));
	}

	@Test
	public void addRefusesANumberThatExists() throws Exception {
		assertEquals("0", bean.addCofaxparam("DBA", "8001", "other", "u9", "p9"));
		assertEquals("srv", TestSupport.rows("select c_serversadd from DBA.ts_cofaxparam"));
	}

	@Test
	public void upCofaxparamChangesThePasswordOnlyWithTheOldOne() {
		// Null old and new passwords change only server and user; a wrong old password answers "0"
		// and changes none of the three fields; the right one, p1, changes all three.
		assertEquals("1", bean.upCofaxparam("DBA", "8001", "srv2", "u2", null, null));
		assertEquals("0", bean.upCofaxparam("DBA", "8001", "srv3", "u3", "wrong", "new"));
		FaxParam fp = new FaxParamImpl().getFaxParam("8001");
		assertEquals("srv2 u2 p1", fp.getServersAdd() + " " + fp.getUser() + " " + fp.getPassword());
		assertEquals("1", bean.upCofaxparam("DBA", "8001", "srv3", "u3", "p1", "new"));
		fp = new FaxParamImpl().getFaxParam("8001");
		assertEquals("srv3 u3 new", fp.getServersAdd() + " " + fp.getUser() + " " + fp.getPassword());
	}

	@Test
	public void delCofaxparamDeletesTheListedNumbers() {
		bean.addCofaxparam("DBA", "8002", "srv", "u2", "p2");
		bean.addCofaxparam("DBA", "8003", "srv", "u3", "p3");
		// The numbers come quoted, comma-separated and comma-ended; 8003, which is not listed,
		// stays.
		bean.delCofaxparam("DBA", "'8001','8002',");
		assertEquals("[8003]", bean.getcofaxno("DBA").toString());
	}

	@Test
	public void flagAndLastTimeShowInFaxParam() {
		bean.upfaxparamflg("8001", "Y");
		bean.upfaxdatetime("8001", "2026-12-17 10:00:00");
		FaxParam fp = new FaxParamImpl().getFaxParam("8001");
		assertEquals("Y 2026-12-17 10:00:00", fp.getFlg() + " " + fp.getC_lasttime());
	}
}
