/*
 * Tests the company setup form through Gui, starting each test with no database and steps 2 and 3
 * cleared. A valid save must create the database and fill the client row keyed DEMO. It must also
 * name the root department after the company, add one position, log the step and mark step 2. The
 * other tests cover a connection URL without parameters, the confirm dialog when a database
 * already exists, and form rules that only set labels and never create the database.
 */
package install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Before;
import org.junit.Test;

import com.hr.security.domain.Client;

public class ClientSetFrameTest {
	private final ClientSetFrame form = ClientSetFrame.getInstance();
	private final MainFrame main = MainFrame.getInstance();

	@Before
	public void setUp() throws Exception {
		main.setStep2(false);
		main.setStep3(false);
		// dropDatabase creates and then drops the schema, so the server ends without it whether or
		// not it existed before.
		Gui.dropDatabase();
	}

	private void fill(String name, String phone, String contact, String email) throws Exception {
		Gui.<JTextComponent>get(form, "clientName").setText(name);
		Gui.<JTextComponent>get(form, "clientPhone").setText(phone);
		Gui.<JTextComponent>get(form, "clientContactName").setText(contact);
		Gui.<JTextComponent>get(form, "clientEmail").setText(email);
	}

	private String label(String name) throws Exception {
		return Gui.<JLabel>get(form, name).getText();
	}

	@Test
	public void setButtonCreatesDatabaseAndStoresCompany() throws Exception {
		fill("示例科技", "010-62345678", "张三", "hr@example.com");
		Gui.click(form, "jButton1");
		assertFalse(Gui.dialogShowing());
		assertTrue(main.isStep2());
		assertEquals("示例科技", Gui.query("select client_name from client where client_no = 'DEMO'"));
		// The root department, keyed rootid, takes the company name.
		assertEquals("示例科技", Gui.query("select department_name from department where department_no = 'rootid'"));
		assertEquals("1", Gui.query("select count(*) from position"));
		assertTrue(Gui.installLog().contains("系统初始化：公司设置为示例科技"));

		// a second save fails on the root department and takes back its client update
		Client again = new Client();
		again.setClientName("新公司");
		assertFalse(DBManager.getInstance().updateClientInfo(again));
		assertEquals("示例科技", Gui.query("select client_name from client"));
	}

	@Test
	public void urlWithoutParametersNamesTheDatabase() throws Exception {
		// Reads DBManager's config field by reflection and changes jdbc.url in memory only.
		PropertiesConfiguration config = Gui.get(DBManager.getInstance(), "config");
		String url = config.getString("jdbc.url");
		// This URL ends at the database name, with no query parameters.
		config.setProperty("jdbc.url", "jdbc:mysql://localhost:3306/hrm_plain");
		try {
			fill("Acme", "010-62345678", "Zhang", "hr@example.com");
			Gui.click(form, "jButton1");
			assertTrue(main.isStep2());
			assertEquals("Acme", Gui.query("select client_name from client"));
		} finally {
			try {
				// Drops the database while the changed URL is still set; the inner finally
				// restores the URL even if the drop fails.
				Gui.dropDatabase();
			} finally {
				config.setProperty("jdbc.url", url);
			}
		}
	}

	@Test
	public void existingDatabaseIsReinstalledOnlyOnYes() throws Exception {
		fill("旧公司", "13812345678", "张三", "hr@example.com");
		// The first save creates the database; the second finds it and asks whether to reinstall.
		Gui.click(form, "jButton1");
		fill("新公司", "13812345678", "张三", "hr@example.com");
		Gui.click(form, "jButton1");
		assertTrue(Gui.answer(JOptionPane.NO_OPTION).contains("数据库已经存在"));
		// Answering No keeps the existing row untouched.
		assertEquals("旧公司", Gui.query("select client_name from client"));
		Gui.click(form, "jButton1");
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("数据库已经存在"));
		// Answering Yes reinstalls the database and stores the new name.
		assertEquals("新公司", Gui.query("select client_name from client"));
	}

	@Test
	public void formRulesShowMessagesAndTouchNoDatabase() throws Exception {
		// A name of one space counts as missing.
		fill(" ", "", "", "");
		Gui.click(form, "jButton1");
		assertEquals("必填项", label("clientNameLabel"));
		assertEquals("必填项", label("clientPhoneLabel"));
		assertEquals("必填项", label("clientContactNameLabel"));
		assertEquals("必填项", label("clientEmailLabel"));

		// A five-digit phone and an e-mail without @ are both rejected, while the valid name
		// clears its label.
		fill("示例科技", "12345", "张三", "hr.example.com");
		Gui.click(form, "jButton1");
		assertEquals("", label("clientNameLabel"));
		assertEquals("电话格式错误！", label("clientPhoneLabel"));
		assertEquals("邮箱格式错误！", label("clientEmailLabel"));

		// a mobile number passes; the bad e-mail alone still stops the form
		fill("示例科技", " 13812345678 ", "张三", "hr@");
		Gui.click(form, "jButton1");
		// Surrounding spaces around the mobile number are accepted.
		assertEquals("", label("clientPhoneLabel"));
		assertEquals("邮箱格式错误！", label("clientEmailLabel"));

		assertFalse(Gui.dialogShowing());
		assertFalse(main.isStep2());
		// No rule failure reaches the database, so none has been created.
		assertFalse(DBManager.getInstance().dbExist());
	}
}
