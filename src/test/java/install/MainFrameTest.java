/*
 * Tests the main window's database test button. A reachable server marks step 1 without showing a
 * dialog, and an unreachable one shows a connection failure message and clears step 1.
 */
package install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

public class MainFrameTest {
	private final MainFrame main = MainFrame.getInstance();

	@Test
	public void testButtonMarksConnectionRowPassed() throws Exception {
		// Starts unset, so only a successful test can mark it.
		main.setStep1(false);
		Gui.click(main, "databaseButton");
		assertFalse(Gui.dialogShowing());
		assertTrue(main.isStep1());
	}

	@Test
	public void testButtonReportsFailedConnection() throws Exception {
		PropertiesConfiguration config = Gui.get(DBManager.getInstance(), "config");
		String url = config.getString("jdbc.url");
		// a port where no server listens stands for a stopped database
		config.setProperty("jdbc.url", url.replace(":3306/", ":1/"));
		try {
			main.setStep1(true);
			Gui.click(main, "databaseButton");
			assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("数据库连接失败"));
			assertFalse(main.isStep1());
		} finally {
			// Restores the real URL even when an assertion fails, so later tests connect normally.
			config.setProperty("jdbc.url", url);
		}
	}
}
