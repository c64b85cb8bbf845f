/*
 * A single shared Swing frame that walks the user through three setup steps: testing the database
 * connection, company settings and administrator initialization. Its buttons check the database
 * through DBManager, then either record a result through reset(step, status) or hide this frame
 * and open ClientSetFrame or AdminSetFrame. reset stores the step flag, sets that row's status
 * icon and shows the frame again. Once step2 and step3 are both true it shows a completion message
 * and exits. Closing the window exits as well, with a warning if either flag is still false.
 */
package install;

import com.hr.profile.domain.Employee;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JButton databaseButton = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JButton adminButton = null;
	private JLabel jLabel3 = null;
	private JButton clientButton = null;
	private JLabel messageLabel = null;
	/**
	 * By the mapping in reset, step1 is the database row, step2 the company row and step3 the
	 * administrator row; only step2 and step3 decide completion or the close warning.
	 */
	private boolean step1 = false;
	private boolean step2 = false;
	private boolean step3 = false;
	private JLabel clientLabel = null;
	private JLabel adminLabel = null;
	private JLabel databaseLabel = null;
	
	/**
	 * Built eagerly when the class loads and the constructor is private, so initialize runs once
	 * and every getInstance caller, including the button handlers, works on this one frame.
	 */
	private static MainFrame mainFrame = new MainFrame();
	
	private JLabel tipLabel = null;
	
	private MainFrame() {
		initialize();
	}
	/**
	 * Each call re-applies non-resizable and centers the frame on screen, since a null reference
	 * component means the screen.
	 */
	public static MainFrame getInstance() {
		mainFrame.setResizable(false);
		mainFrame.setLocationRelativeTo(null);
		return mainFrame;
	}

	private void initialize() {
		this.setSize(424, 299);
		this.setContentPane(getJContentPane());
		this.setTitle("恒达365HRM系统初始化设置");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The warning appears when either step2 or step3 is false, but the process exits
				// in both cases, so closing the window always ends the program.
				if (!step2 || !step3) {
					JOptionPane.showMessageDialog(null, "系统初始化没有成功结束!");
				}
				System.exit(0);
			}
		});
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			tipLabel = new JLabel();
			tipLabel.setBounds(new Rectangle(34, 214, 332, 24));
			tipLabel.setText("");
			databaseLabel = new JLabel();
			databaseLabel.setBounds(new Rectangle(316, 70, 67, 24));
			databaseLabel.setText("");
			adminLabel = new JLabel();
			adminLabel.setBounds(new Rectangle(316, 156, 64, 24));
			adminLabel.setText("");
			clientLabel = new JLabel();
			clientLabel.setBounds(new Rectangle(316, 112, 64, 24));
			clientLabel.setText("");
			messageLabel = new JLabel();
			messageLabel.setBounds(new Rectangle(74, 229, 230, 30));
			messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			messageLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			messageLabel.setForeground(new Color(51, 51, 255));
			messageLabel.setText("");
			messageLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
				}
			});
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(24, 113, 124, 23));
			jLabel3.setText("公司设置：");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(24, 157, 100, 23));
			jLabel2.setText("管理员初始化：");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(24, 72, 100, 23));
			jLabel1.setText("数据库连接：");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(53, 14, 295, 37));
			jLabel.setText("恒达365HRM系统初始化设置");
			jContentPane = new JPanel();
			// With a null layout nothing is positioned automatically; each component shows only
			// where its setBounds rectangle puts it.
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getDatabaseButton(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getAdminButton(), null);
			jContentPane.add(jLabel3, null);
			// Each button lines up with a row label by its y bound: clientButton sits on the
			// company-settings row (113) and adminButton on the administrator row (157).
			jContentPane.add(getClientButton(), null);
			jContentPane.add(messageLabel, null);
			jContentPane.add(clientLabel, null);
			jContentPane.add(adminLabel, null);
			jContentPane.add(databaseLabel, null);
			jContentPane.add(tipLabel, null);
		}
		return jContentPane;
	}

	private JButton getDatabaseButton() {
		if (databaseButton == null) {
			databaseButton = new JButton();
			databaseButton.setText("测　试");
			databaseButton.setBounds(new Rectangle(169, 72, 124, 22));
			databaseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// On failure, reset(1, 1) marks step 1 undone with the fail icon before the
					// dialog appears; on success, reset(1, 0) shows the success icon.
					boolean success = DBManager.getInstance().checkDbConnection();
					if (!success) {
						MainFrame.getInstance().reset(1, 1);
						JOptionPane.showMessageDialog(null, "数据库连接失败，请联系恒达公司客户服务，电话000-00000000", "数据库连接操作提示", JOptionPane.INFORMATION_MESSAGE);
					} else {
						MainFrame.getInstance().reset(1, 0);
					}
				}
				
			});
		}
		return databaseButton;
	}

	private JButton getAdminButton() {
		if (adminButton == null) {
			adminButton = new JButton();
			adminButton.setBounds(new Rectangle(169, 157, 124, 22));
			adminButton.setText("设　置");
			adminButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DBManager dbManager = DBManager.getInstance();
					// The connection is checked again here rather than relying on step1, so this
					// button works even if the test button was never pressed.
					boolean success = dbManager.checkDbConnection();
					if (!success) {
						// The frame is hidden first, but reset ends with setVisible(true), so it
						// reappears behind the dialog.
						MainFrame.this.setVisible(false);
						MainFrame.getInstance().reset(1, 1);
						JOptionPane.showMessageDialog(null, "数据库连接失败，请联系恒达公司客户服务，电话000-00000000", "数据库连接操作提示", JOptionPane.INFORMATION_MESSAGE);
					} else {
						// Company settings must exist in the database before an administrator can
						// be set up, so the user is sent to ClientSetFrame instead.
						if (!dbManager.dbExist()) {
							MainFrame.this.setVisible(false);
							JOptionPane.showMessageDialog(null, "请先进行公司信息设置.", "操作提示", JOptionPane.INFORMATION_MESSAGE);
							ClientSetFrame.getInstance().setVisible(true);
						} else {
							// If DBManager already returns an employee, initialization is refused
							// and step 3 is marked failed by reset(3, 1); the frame is hidden and
							// then shown again by reset.
							Employee emp = dbManager.userExist();
							if (null != emp) {
								JOptionPane.showMessageDialog(null, "您已经有数据，不能进行初始化操作！");
								MainFrame.this.setVisible(false);
								MainFrame.getInstance().reset(3, 1);
							} else {
								// mainFrame and MainFrame.this refer to the same object, because
								// the private constructor is only called for the static field.
								mainFrame.setVisible(false);
								AdminSetFrame.getInstance().setVisible(true);
							}
						}
					}
				}
				
			});
		}
		return adminButton;
	}

	private JButton getClientButton() {
		if (clientButton == null) {
			clientButton = new JButton();
			clientButton.setBounds(new Rectangle(169, 113, 124, 22));
			clientButton.setText("设　置");
			clientButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// No database check happens here; ClientSetFrame takes over as soon as the
					// button is pressed.
					mainFrame.setVisible(false);
					ClientSetFrame.getInstance().setVisible(true);
				}
				
			});
		}
		return clientButton;
	}
	
	/**
	 * status 0 marks the step done and shows the success icon. status 1 marks it not done with the
	 * fail icon. Any other status marks it not done and clears the icon. step 1, 2 and 3 update
	 * step1, step2 and step3; any other step updates nothing but still shows the frame.
	 */
	public void reset(int step, int status) {
		
		boolean succ = false;
		
		switch (status) {
			case 0 : { succ = true; break; }
			case 1 : { succ = false; break; }
			case 2 : { succ = false; break; }
			default : { succ = false; }
		}
		
		switch (step) {
			case 1: { setStep1(succ); setPic(databaseLabel, status); break; }
			case 2: { setStep2(succ); setPic(clientLabel, status); break; }
			case 3: { setStep3(succ); setPic(adminLabel, status); break; }
		}
		mainFrame.setVisible(true);
		// Only step2 and step3 are checked, so step1 never blocks completion. For example, with
		// step2 already true, reset(3, 0) sets step3, shows the success message and exits.
		if (step2 && step3) {
			JOptionPane.showMessageDialog(null, "系统初始化设置成功。");
			System.exit(0);
		}
	}
	
	private void setPic(JLabel label, int status) {
		switch (status) {
			// These relative paths resolve against the process working directory, two levels up,
			// so the icons appear only when the program is started from a matching directory.
			case 0: { label.setIcon(new ImageIcon(new File("../../resource/images/success.gif").getAbsolutePath())); break; }
			case 1: { label.setIcon(new ImageIcon(new File("../../resource/images/fail.gif").getAbsolutePath())); break; }
			default : { label.setIcon(null); }
		}
	}
	
	/**
	 * reset writes the flags through these setters rather than assigning the fields directly.
	 */
	public boolean isStep1() {
		return step1;
	}
	public void setStep1(boolean step1) {
		this.step1 = step1;
	}
	public boolean isStep2() {
		return step2;
	}
	public void setStep2(boolean step2) {
		this.step2 = step2;
	}
	public boolean isStep3() {
		return step3;
	}
	public void setStep3(boolean step3) {
		this.step3 = step3;
	}
}
