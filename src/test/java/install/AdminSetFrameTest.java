/*
 * Tests the administrator setup form by driving it through Gui as a user would. Before each test,
 * the step flags, form visibility and exit marker are reset, and a database is created and
 * initialised with an empty client row. The tests then click buttons, answer dialogs and query the
 * tables. They check that a valid save stores the employee, a child position, a hashed password
 * and a log entry. They also check that each form rule only sets a label, and that the main
 * window's admin button refuses when the company step or a clean database is missing.
 */
package install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.hr.security.domain.Client;
import com.hr.util.StringUtil;

public class AdminSetFrameTest {
	private final AdminSetFrame form = AdminSetFrame.getInstance();
	private final MainFrame main = MainFrame.getInstance();
	private final DBManager db = DBManager.getInstance();

	@Before
	public void setUp() throws Exception {
		main.setStep2(false);
		main.setStep3(false);
		form.setVisible(false);
		// Gui's security manager sets this flag when the event thread tries to exit, so it is
		// cleared here to see only this test's exit.
		Gui.exitCalled = false;
		// the company setup's work, done as ClientSetFrame.initDB does it in an earlier start
		Constructor<DBManager> start = DBManager.class.getDeclaredConstructor();
		start.setAccessible(true);
		// This is a separate DBManager built through its no-argument declared constructor, not the
		// one getInstance returns.
		DBManager earlier = start.newInstance();
		earlier.dropAndCreateDatabase();
		assertTrue(earlier.initDatabase());
		assertTrue(earlier.updateClientInfo(new Client()));
	}

	/**
	 * Each name must match a field declared in AdminSetFrame, or Gui.get fails with
	 * NoSuchFieldException.
	 */
	private void fill(String name, String no, String dept, String title, String password, String confirm)
			throws Exception {
		Gui.<JTextComponent>get(form, "userName").setText(name);
		Gui.<JTextComponent>get(form, "empDistinctNo").setText(no);
		Gui.<JTextComponent>get(form, "department").setText(dept);
		Gui.<JTextComponent>get(form, "empTitle").setText(title);
		Gui.<JTextComponent>get(form, "password").setText(password);
		Gui.<JTextComponent>get(form, "confirmPassword").setText(confirm);
	}

	private String label(String name) throws Exception {
		return Gui.<JLabel>get(form, name).getText();
	}

	@Test
	public void adminSetupStoresUserAndEndsSetup() throws Exception {
		// Marks the company step as done before the admin button is clicked.
		main.setStep2(true);
		Gui.click(main, "adminButton");
		assertTrue(form.isVisible());
		fill("李四", "sl0001", "总经办", "总经理", "secret123", "secret123");
		Gui.click(form, "jButton1");
		// The first dialog reports the admin login account, the second confirms success, and the
		// program then attempts to exit.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("登录帐号：admin"));
		assertEquals("系统初始化设置成功。", Gui.answer(JOptionPane.OK_OPTION));
		assertTrue(Gui.exitCalled);

		assertEquals("李四", Gui.query("select emp_name from employee"));
		// Exactly one position has a parent, which means the admin's position sits under the root
		// position that company setup created.
		assertEquals("1", Gui.query("select count(*) from position p join position r on p.position_parent_id = r.position_id"));
		String stored = Gui.query("select ui_password from userinfo where ui_username = 'admin'");
		// The stored password is neither the plain text nor StringUtil's MD5 hex, yet it is 32
		// characters long.
		assertNotEquals("secret123", stored);
		assertNotEquals(StringUtil.encodePassword("secret123"), stored);
		assertEquals(32, stored.length());
		assertTrue(Gui.installLog().contains("系统管理员初始化：员工姓名李四,员工编号sl0001"));
	}

	@Test
	public void formRulesShowMessagesAndWriteNothing() throws Exception {
		// A single space in the name still gives the empty-name message.
		fill(" ", "", "", "", "", "");
		Gui.click(form, "jButton1");
		assertEquals("用户名不能为空！", label("userNameLabel"));
		assertEquals("员工编号不能为空！", label("disNoLabel"));
		assertEquals("部门不能为空！", label("departmentLabel"));
		assertEquals("职位不能为空！", label("titleLabel"));
		assertEquals("密码不能为空", label("passwordLabel"));
		assertEquals("确认密码不能为空", label("confirmPasswordLabel"));

		// Five characters is below the six-character minimum; the confirm label clears because it
		// is now filled.
		fill("李四", "sl0001", "总经办", "总经理", "abcde", "abcde");
		Gui.click(form, "jButton1");
		assertEquals("", label("userNameLabel"));
		assertEquals("密码长度必须为6-32位之间", label("passwordLabel"));
		assertEquals("", label("confirmPasswordLabel"));

		// Both lengths are valid, but the two texts differ by one character.
		fill("李四", "sl0001", "总经办", "总经理", "secret123", "secret124");
		Gui.click(form, "jButton1");
		assertEquals("", label("passwordLabel"));
		assertEquals("密码与确认密码不一致！", label("confirmPasswordLabel"));

		// After three rejected attempts, no dialog is open and no employee row exists.
		assertFalse(Gui.dialogShowing());
		assertEquals("0", Gui.query("select count(*) from employee"));
	}

	@Test
	public void mainWindowGuardsTheAdminForm() throws Exception {
		// With no database, the admin button sends the user to the company form instead.
		Gui.dropDatabase();
		Gui.click(main, "adminButton");
		assertEquals("请先进行公司信息设置.", Gui.answer(JOptionPane.OK_OPTION));
		assertTrue(ClientSetFrame.getInstance().isVisible());
		ClientSetFrame.getInstance().setVisible(false);

		// Rebuilds the database that the drop above removed.
		setUp();
		assertTrue(db.insertUserinfo("总经办", "sl0001", "李四", 1, "总经理", "secret123"));
		// a second administrator fails on the employee and takes back its department
		assertFalse(db.insertUserinfo("财务部", "sl0002", "王五", 0, "经理", "secret123"));
		// The two departments are the root from company setup plus 总经办 from the first
		// administrator.
		assertEquals("2", Gui.query("select count(*) from department"));
		main.setStep3(true);
		// With data present and step 3 marked, the button refuses, clears step 3 and leaves the
		// form hidden.
		Gui.click(main, "adminButton");
		assertEquals("您已经有数据，不能进行初始化操作！", Gui.answer(JOptionPane.OK_OPTION));
		assertFalse(main.isStep3());
		assertFalse(form.isVisible());
	}
}
