/*
 * Runs the fax server jobs of DravelixSesBean against the programs in the stubs folder and the DBA
 * tables. setUp wipes HOME, writes fax.properties pointing fax.app at stubs and fax.cofaxpath at
 * HOME + cofax, and leaves one account, 8001 on srv1 as user1. In name order, faxes printed in t04
 * are copied in t05, submitted in t06, listed in t07 and tracked in t08, and jobs submitted in t09
 * are imported and copied in t10.
 */
package dravelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import enterbean.EntSys;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs that run through the fax server's stand-ins, in the order the web tier and the timer call
 * them; each test builds on the ones before. The tools run in the background, so a test waits for the
 * file it expects.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FaxServerTest {

	/**
	 * Ends in a separator, so HOME + "cofax" names an entry inside it.
	 */
	static final String HOME = EntSys.getJbossPath();
	/**
	 * The server's folders for srv1 and user1; getFaxList lists the inbox, and sent holds one
	 * folder per job, numbered from 1 in submission order.
	 */
	static final File INBOX = new File(System.getenv("FAXSERVER"), "srv1/user1/inbox");
	static final File SENT = new File(System.getenv("FAXSERVER"), "srv1/user1/sent");
	static final File ENTERFAX = new File(HOME, "Entsoft/enterdoc.war/EnterFax");
	/**
	 * Written by getFaxSendStatus for account 8001; tests delete it before asking again, so
	 * waitFor sees the new file.
	 */
	static final File SENDLIST = new File(HOME, "cofax/send/8001/FaxList.ok");
	static final File EMPTY = new File(HOME, "empty.ok");

	DravelixSesBean bean = new DravelixSesBean();

	@BeforeClass
	public static void setUp() throws Exception {
		delete(new File(HOME));
		new File(HOME, "EnterCRM/bin").mkdirs();
		Files.write(new File(HOME, "EnterCRM/bin/fax.properties").toPath(), ("fax.app="
				+ new File("stubs").getAbsolutePath() + "\nfax.cofaxpath=" + HOME + "cofax\nfax.printername=Printer\n").getBytes());
		INBOX.mkdirs();
		new File(ENTERFAX, "send").mkdirs();
		EMPTY.createNewFile();
		TestSupport.sql("delete from DBA.ts_cofaxparam", "delete from DBA.ts_fax", "delete from DBA.ts_faxtrk",
				"insert into DBA.ts_cofaxparam(c_faxno,c_serversadd,c_user,c_password) values('8001','srv1','user1','pw')");
	}

	@Test(timeout = 20000)
	public void t01_getFaxListFetchesTheInboxLastLineFirst() throws Exception {
		File empty = new File(bean.getFaxList("8001", "srv1", "user1", "pw"), "FaxList.ok");
		waitFor(empty);
		assertEquals(0, new ReceiveFaxListImpl(empty.getPath()).getReclist().size());
		empty.delete();
		// A plain file where the Receive folder of number 9999 would go must make getFaxList throw
		// EJBException.
		new File(HOME, "cofax/Receive/9999").createNewFile();
		assertThrows(EJBException.class, () -> bean.getFaxList("9999", "srv1", "user1", "pw"));
		// a.tif is written first with two pages and b.tif with one; the list shows b.tif first,
		// with page counts taken from the image directories.
		Files.write(new File(INBOX, "a.tif").toPath(), tiff(2));
		Files.write(new File(INBOX, "b.tif").toPath(), tiff(1));
		String folder = bean.getFaxList("8001", "srv1", "user1", "pw");
		waitFor(new File(folder, "FaxList.ok"));
		List<ReceiveFax> list = new ReceiveFaxListImpl(folder + "/FaxList.ok").getReclist();
		assertEquals(2, list.size());
		assertEquals("b.tif 1", list.get(0).getFilename() + " " + list.get(0).getPages());
		assertEquals("a.tif 2", list.get(1).getFilename() + " " + list.get(1).getPages());
		assertTrue(list.get(1).getRecvtime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void t02_getFaxControlExtractsTheFax() throws Exception {
		// Extracts a.tif unchanged into cofax/SaveFaxFile/8001; FaxControl.ok names the file and
		// that folder.
		String folder = bean.getFaxControl("8001", "srv1", "user1", "pw", "a.tif");
		waitFor(new File(folder, "FaxControl.ok"));
		ExtRactFax fax = new ExtRactFaxImpl(folder + "/FaxControl.ok").getRactfaxlist().get(0);
		assertEquals("a.tif", fax.getFileName());
		assertEquals(new File(HOME, "cofax/SaveFaxFile/8001"), new File(fax.getFilePath()));
		assertEquals(new String(tiff(2)), new String(Files.readAllBytes(new File(fax.getFilePath(), "a.tif").toPath())));
		assertEquals(0, new ExtRactFaxImpl(EMPTY.getPath()).getRactfaxlist().size());
		Files.write(new File(folder, "FaxControl.ok").toPath(), "a.tif:/in/x\r\nb.tif:/in/y\r\n".getBytes());
		List<ExtRactFax> two = new ExtRactFaxImpl(folder + "/FaxControl.ok").getRactfaxlist();
		assertEquals("b.tif /in/y", two.get(1).getFileName() + " " + two.get(1).getFilePath());
	}

	@Test
	public void t03_loadDravelixFileCopiesIntoTheFaxFolder() throws Exception {
		String saved = HOME + "cofax/SaveFaxFile/8001/a.tif";
		// Returns "" both times, the second time over the existing in.tif; a missing source
		// returns the error message and writes nothing.
		assertEquals("", bean.loadDravelixFile(saved, "in.tif"));
		assertEquals("", bean.loadDravelixFile(saved, "in.tif"));
		assertEquals(new String(tiff(2)), new String(Files.readAllBytes(new File(ENTERFAX, "in.tif").toPath())));
		assertEquals("下载cofax传真附件不存在请检查...", bean.loadDravelixFile(saved + ".gone", "gone.tif"));
		assertFalse(new File(ENTERFAX, "gone.tif").exists());
	}

	@Test
	public void t04_printFaxPrintsTheNextFaxNotPrinted() throws Exception {
		// Shared values for c_folder, c_audflg, c_delflg, c_printflag N, c_user and c_faxadd of
		// all four rows.
		String values = "'发送传真','Y','0','N','admin','8001'";
		// Row 1 has two attachments split by ';', row 3 names a file never written, and row 4 has
		// c_from none.
		TestSupport.sql("insert into DBA.ts_fax(c_id,c_subject,c_filenam,c_from,c_guid,c_folder,c_audflg,c_delflg,c_printflag,c_user,c_faxadd) values"
				+ "(1,'one','a.txt;b.txt','010 8888-1234','G1'," + values + "),(2,'two','c.txt','020-5555','G2'," + values + "),"
				+ "(3,'three','gone.txt','123','G3'," + values + "),(4,'four','c.txt','none','G4'," + values + ")");
		attach(1, "a.txt", "page a\n");
		attach(1, "b.txt", "page b\n");
		attach(2, "c.txt", "page c\n");
		attach(4, "c.txt", "page c\n");
		// Each printFax call marks one more row printed, in c_id order, including row 3, whose
		// file is missing.
		for (String printed : new String[] { "1", "1|2", "1|2|3", "1|2|3|4" }) {
			bean.printFax("DBA");
			assertEquals(printed, TestSupport.rows("select c_id from DBA.ts_fax where c_printflag='Y' order by c_id"));
		}
		waitFor(new File(ENTERFAX, "send/1/FaxPrint.ok"), new File(ENTERFAX, "send/2/FaxPrint.ok"),
				new File(ENTERFAX, "send/3/FaxPrint.err"), new File(ENTERFAX, "send/4/FaxPrint.ok"));
		// The first line of FaxPrint.ok is the image path; row 1's image holds both attachments in
		// the order they are listed.
		String image = Files.readAllLines(new File(ENTERFAX, "send/1/FaxPrint.ok").toPath()).get(0);
		assertEquals("page a\npage b\n", new String(Files.readAllBytes(new File(image).toPath())));
	}

	@Test
	public void t05_copyPrintFileCopiesTheImageOrMarksTheError() throws Exception {
		bean.copyPrintFile("DBA");
		assertEquals("1:1|2:1|3:2|4:1", TestSupport.rows("select c_id,c_sendstatus from DBA.ts_fax order by c_id"));
		String image = Files.readAllLines(new File(ENTERFAX, "send/1/FaxPrint.ok").toPath()).get(0);
		// The copy in send/1 is named by the text after the last backslash of that path, or by the
		// whole line when it has none.
		assertEquals("page a\npage b\n", new String(Files.readAllBytes(
				new File(ENTERFAX, "send/1/" + image.substring(image.lastIndexOf("\\") + 1)).toPath())));
	}

	@Test
	public void t06_sendFaxSubmitsThePrintedFaxes() throws Exception {
		// Rows at status 1 are submitted and move to 4; row 3 stays at 2, and the three
		// submissions become jobs 1 to 3.
		bean.sendFax("DBA");
		assertEquals("1:4|2:4|3:2|4:4", TestSupport.rows("select c_id,c_sendstatus from DBA.ts_fax order by c_id"));
		waitFor(new File(SENT, "1/job"), new File(SENT, "2/job"), new File(SENT, "3/job"));
	}

	@Test
	public void t07_getFaxSendStatusFetchesTheSentList() throws Exception {
		// Entries carry the row's c_guid and the digits of c_from as the number, so 010 8888-1234
		// gives 01088881234.
		bean.getFaxSendStatus("DBA");
		waitFor(SENDLIST);
		StringBuilder sb = new StringBuilder();
		for (SendFileFax fax : new SendFileFaxListImpl(SENDLIST.getPath()).getReclist()) {
			sb.append(fax.getGuid() + ":" + fax.getNumber() + ":" + fax.getState() + " ");
		}
		String sent = sb.toString();
		assertEquals(0, new SendFileFaxListImpl(EMPTY.getPath()).getReclist().size());
		assertTrue(sent, sent.contains("G1:01088881234:D ") && sent.contains("G2:0205555:D ") && sent.contains("G4::F "));
	}

	@Test
	public void t08_updateFaxSendStatusTracksEachFaxOnce() throws Exception {
		// Delivered rows move to 3 and get one ts_faxtrk row each; row 4, which failed, moves to 2
		// with no track row. c_sendtel drops only the hyphen, giving 010 88881234, and c_faxpath
		// is c_folder/c_id.
		bean.updateFaxSendStatus("DBA");
		assertEquals("1:3|2:3|3:2|4:2", TestSupport.rows("select c_id,c_sendstatus from DBA.ts_fax order by c_id"));
		assertEquals("Y:admin:8001:010 88881234:one:发送传真/1|Y:admin:8001:0205555:two:发送传真/2", TestSupport.rows(
				"select c_flag,c_usr_id,c_faxadd,c_sendtel,c_subject,c_faxpath from DBA.ts_faxtrk order by c_subject"));
	}

	@Test
	public void t09_importFaxExtractsTheFaxesSentFromTheMachine() throws Exception {
		Files.write(new File(HOME, "p.tif").toPath(), "paper p\n".getBytes());
		// Two jobs go straight to the server, to x@6543210 and x@nobody; following jobs 1 to 3,
		// they become jobs 4 and 5.
		for (String number : new String[] { "x@6543210", "x@nobody" }) {
			new ProcessBuilder("stubs/FaxSubmit", "-S", "srv1", "-U", "user1", "-P", "pw", "-T", HOME + "p.tif", "-R", number)
					.inheritIO().start().waitFor();
		}
		SENDLIST.delete();
		bean.getFaxSendStatus("DBA");
		waitFor(SENDLIST);
		bean.importFax("DBA");
		File list = new File(HOME, "cofax/send/8001/FaxControl.ok");
		waitFor(list);
		List<String> lines = Files.readAllLines(list.toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("4:") && lines.get(1).startsWith("5:"));
		// substring(2) drops a one-digit job id and its colon, leaving the path of job 5's file.
		assertEquals("paper p\n", new String(Files.readAllBytes(new File(lines.get(1).substring(2)).toPath())));
	}

	@Test
	public void t10_copyFaxFileAddsEachJobOnce() throws Exception {
		// Even when called twice, jobs 4 and 5 add only rows 5 and 6: c_from is the text after @,
		// c_filenam is jobid_name, status is 3 for 6543210 and 2 for nobody, and c_jobid keeps the
		// last job, 5.
		bean.copyFaxFile("DBA");
		bean.copyFaxFile("DBA");
		assertEquals("5:user1:6543210:3:4_p.tif|6:user1:nobody:2:5_p.tif", TestSupport.rows(
				"select c_id,c_user,c_from,c_sendstatus,c_filenam from DBA.ts_fax where c_id > 4 order by c_id"));
		assertEquals("5", TestSupport.rows("select c_jobid from DBA.ts_cofaxparam"));
		assertEquals("paper p\n", new String(Files.readAllBytes(new File(ENTERFAX, "send/6/5_p.tif").toPath())));
		// a new job listed before one imported already
		File control = new File(HOME, "cofax/send/8001/FaxControl.ok");
		String imported = Files.readAllLines(control.toPath()).get(0);
		new ProcessBuilder("stubs/FaxSubmit", "-S", "srv1", "-U", "user1", "-P", "pw", "-T", HOME + "p.tif", "-R", "x@7654321")
				.inheritIO().start().waitFor();
		SENDLIST.delete();
		control.delete();
		bean.getFaxSendStatus("DBA");
		waitFor(SENDLIST);
		bean.importFax("DBA");
		waitFor(control);
		// The control file now lists new job 6 before job 4, already imported; only job 6 is
		// added, as row 7, and c_jobid moves to 6.
		Files.write(control.toPath(), (Files.readAllLines(control.toPath()).get(0) + "\r\n" + imported + "\r\n").getBytes());
		bean.copyFaxFile("DBA");
		assertEquals("6", TestSupport.rows("select c_jobid from DBA.ts_cofaxparam"));
		assertEquals("7:7654321:6_p.tif", TestSupport.rows("select c_id,c_from,c_filenam from DBA.ts_fax where c_id > 6"));
	}

	static void attach(int id, String name, String text) throws Exception {
		new File(ENTERFAX, "send/" + id).mkdirs();
		Files.write(new File(ENTERFAX, "send/" + id + "/" + name).toPath(), text.getBytes());
	}

	/** A TIFF file of empty pages: the header and one image directory a page */
	static byte[] tiff(int pages) {
		// Eight header bytes, then six bytes per page: an entry count of 0 and the next
		// directory's offset, 0 on the last; two pages give 20 bytes, with directories at 8 and
		// 14.
		ByteBuffer b = ByteBuffer.allocate(8 + 6 * pages).order(ByteOrder.LITTLE_ENDIAN);
		b.put("II*\0".getBytes()).putInt(8);
		for (int i = 1; i <= pages; i++) {
			b.putShort((short) 0).putInt(i < pages ? 8 + 6 * i : 0);
		}
		return b.array();
	}

	static void waitFor(File... files) throws Exception {
		for (File f : files) {
			// Each file gets up to 200 waits of 100 ms, about 20 seconds, before the assertion
			// names the missing file.
			for (int i = 0; i < 200 && !f.exists(); i++) {
				Thread.sleep(100);
			}
			assertTrue("no " + f, f.exists());
		}
	}

	static void delete(File f) {
		// listFiles is null for a plain or missing file; children are removed first, since
		// File.delete removes only empty folders.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
