/*
 * Implements a fixed-size Swing form that collects the first administrator's details (number,
 * name, gender, department, title and a password typed twice) and writes them through DBManager.
 * Pressing the button runs check(), which clears the right-hand hint labels and refills them with
 * error texts. Only if every field passes does it test the database connection, then insert the
 * record, show the password dialog, log the action and hand control back to MainFrame. Closing the
 * window or finishing setup also returns to MainFrame. A single instance is built when the class
 * loads and is reached through getInstance().
 */
package install;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Absolute-positioned form; the hint labels in the right column (x about 270) serve both as input
 * hints and as per-field error messages.
 */
public class AdminSetFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JTextField empDistinctNo = null;
	private JPasswordField password = null;
	private JTextField userName = null;
	private JButton jButton1 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JComboBox gender = null;
	private JPasswordField confirmPassword = null;
	private JLabel jLabel7 = null;
	private JTextField empTitle = null;
	private JLabel jLabel14 = null;
	private JTextField department = null;
	private JLabel disNoLabel = null;
	private JLabel passwordLabel = null;
	private JLabel confirmPasswordLabel = null;
	private JLabel userNameLabel = null;
	private JLabel titleLabel = null;
	private JLabel typeLabel = null;
	private JLabel locationLabel = null;
	private JLabel departmentLabel = null;
	/**
	 * Initialized while the static instance below is constructed, so it is ready before any button
	 * press.
	 */
	private DBManager dbManager = DBManager.getInstance();
	/**
	 * Eager singleton: the private constructor builds the whole component tree once at class load.
	 */
	private static AdminSetFrame adminSetFrame = new AdminSetFrame();

	/**
	 * Checks every field instead of stopping at the first failure, so all errors show at once;
	 * returns true only if none fired.
	 */
	private boolean check(){
		boolean b = true;
		// Clears all hint labels first, which also erases the initial hint texts; stale errors
		// from an earlier attempt are removed this way.
		init();
		if(empDistinctNo.getText() == null||getEmpDistinctNo().getText().trim().length() == 0){
			disNoLabel.setText("员工编号不能为空！");
			b = false;
		}
		if(userName.getText() == null||userName.getText().trim().length() == 0){
			userNameLabel.setText("用户名不能为空！");
			b = false;
		}
		if(department.getText() == null||department.getText().trim().length() == 0){
			departmentLabel.setText("部门不能为空！");
			b = false;
		}
		if(empTitle.getText() == null||empTitle.getText().trim().length() == 0){
			titleLabel.setText("职位不能为空！");
			b = false;
		}
		// Length counts password characters, not bytes; text fields are judged after trim, but
		// passwords are not trimmed.
		if(password.getPassword() == null||password.getPassword().length == 0){
			passwordLabel.setText("密码不能为空");
			b = false;
		}else if(password.getPassword().length < 6||password.getPassword().length > 32){
			passwordLabel.setText("密码长度必须为6-32位之间");
			b = false;
		}
		if(confirmPassword.getPassword() == null||confirmPassword.getPassword().length == 0){
			confirmPasswordLabel.setText("确认密码不能为空");
			b = false;
		}
		// Runs even when the confirmation is empty, so with password "abc123" and an empty
		// confirmation the empty-field message is overwritten by the mismatch message.
		if(!(new String(password.getPassword()).equals(new String(confirmPassword.getPassword())))){
			confirmPasswordLabel.setText("密码与确认密码不一致！");
			b = false;
		}
		return b;
	}
	
	/**
	 * This is the default constructor
	 */
	private AdminSetFrame() {
		super();
		initialize();
	}
	/**
	 * Returns the same frame on every call, re-applying non-resizable and re-centering it on
	 * screen (null means centered) each time.
	 */
	public static AdminSetFrame getInstance(){
		adminSetFrame.setResizable(false);
		adminSetFrame.setLocationRelativeTo(null);
		return adminSetFrame;
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(515, 413);
		this.setContentPane(getJContentPane());
		this.setTitle("示例365人力资源管理软件—管理员信息初始化");
		// Closing disposes this frame and shows MainFrame again, so the user is never left without
		// a visible window.
		this.addWindowListener(new WindowAdapter() {   
			public void windowClosing(WindowEvent e) {
				AdminSetFrame.this.dispose();
				MainFrame.getInstance().setVisible(true);
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Lazily builds the panel on the first call only; later calls return the same panel, so
		// components are never added twice.
		if (jContentPane == null) {
			departmentLabel = new JLabel();
			departmentLabel.setBounds(new Rectangle(270, 170, 257, 25));
			departmentLabel.setText("");
			locationLabel = new JLabel();
			locationLabel.setBounds(new Rectangle(269, 439, 260, 26));
			locationLabel.setText("");
			typeLabel = new JLabel();
			typeLabel.setBounds(new Rectangle(269, 399, 259, 26));
			typeLabel.setText("");
			titleLabel = new JLabel();
			titleLabel.setBounds(new Rectangle(269, 205, 248, 25));
			titleLabel.setText("");
			userNameLabel = new JLabel();
			userNameLabel.setBounds(new Rectangle(270, 55, 241, 22));
			userNameLabel.setText("员工真实改名，如张三");
			confirmPasswordLabel = new JLabel();
			confirmPasswordLabel.setBounds(new Rectangle(269, 287, 242, 21));
			confirmPasswordLabel.setText("输入与登录密码相同的字符串");
			passwordLabel = new JLabel();
			passwordLabel.setBounds(new Rectangle(269, 242, 259, 24));
			passwordLabel.setText("6位到32位，允许数字、英文字母、_");
			disNoLabel = new JLabel();
			disNoLabel.setBounds(new Rectangle(269, 89, 243, 25));
			disNoLabel.setText("公司简称+四位数字编码，如sl0001");
			jLabel14 = new JLabel();
			jLabel14.setBounds(new Rectangle(26, 171, 75, 18));
			jLabel14.setText("部 门*：");
			jLabel7 = new JLabel();
			jLabel7.setBounds(new Rectangle(25, 207, 83, 18));
			jLabel7.setText("职位*：");
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(26, 132, 78, 18));
			jLabel5.setText("性别*：");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(26, 288, 76, 18));
			jLabel4.setText("确认密码*：");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(26, 57, 78, 18));
			jLabel3.setText("员工姓名*：");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(26, 245, 78, 18));
			jLabel2.setText("登录密码*：");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(26, 92, 78, 18));
			jLabel1.setText("员工编号*：");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(75, 19, 296, 18));
			jLabel.setText("请设置管理员初始化信息");
			jContentPane = new JPanel();
			// Null layout means every component relies on the setBounds rectangles above; moving
			// one field requires moving its label and hint label by hand.
			jContentPane.setLayout(null);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(getEmpDistinctNo(), null);
			jContentPane.add(getPassword(), null);
			jContentPane.add(getUserName(), null);
			jContentPane.add(getJButton1(), null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(getGender(), null);
			jContentPane.add(getConfirmPassword(), null);
			jContentPane.add(jLabel7, null);
			jContentPane.add(getEmpTitle(), null);
			jContentPane.add(jLabel14, null);
			jContentPane.add(getDepartment(), null);
			jContentPane.add(disNoLabel, null);
			jContentPane.add(passwordLabel, null);
			jContentPane.add(confirmPasswordLabel, null);
			jContentPane.add(userNameLabel, null);
			jContentPane.add(titleLabel, null);
			jContentPane.add(typeLabel, null);
			jContentPane.add(locationLabel, null);
			jContentPane.add(departmentLabel, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes empDistinctNo	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getEmpDistinctNo() {
		if (empDistinctNo == null) {
			empDistinctNo = new JTextField();
			empDistinctNo.setBounds(new Rectangle(133, 90, 113, 22));
			empDistinctNo.setText("");
		}
		return empDistinctNo;
	}

	/**
	 * This method initializes password	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getPassword() {
		if (password == null) {
			password = new JPasswordField();
			password.setBounds(new Rectangle(133, 243, 111, 22));
			password.setText("");
		}
		return password;
	}

	/**
	 * This method initializes userName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getUserName() {
		if (userName == null) {
			userName = new JTextField();
			userName.setBounds(new Rectangle(133, 55, 112, 22));
			userName.setText("");
		}
		return userName;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setBounds(new Rectangle(197, 334, 81, 20));
			jButton1.setText("设　置");
			// Flow on press: field validation, then a connection test, then the insert; nothing is
			// written unless both checks pass.
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(!check()){
						return;
					}
					boolean b = dbManager.checkDbConnection();
					if(!b){
						AdminSetFrame.this.setVisible(false);
						// On connection failure this frame is hidden and MainFrame is reset with
						// arguments (3,1) before the message dialog is shown.
						MainFrame.getInstance().reset(3,1);
						JOptionPane.showMessageDialog(null, "数据库连接失败，请联系示例公司客户服务，电话000-00000000", "数据库连接操作提示", JOptionPane.INFORMATION_MESSAGE);
					}else{
						insertUserinfo();
					}
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes gender	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getGender() {
		if (gender == null) {
			// Item order matters: insertUserinfo sends getSelectedIndex(), so the first item maps
			// to 0 and the second to 1.
			gender = new JComboBox();
			gender.setEditable(false);
			gender.addItem("女");
			gender.addItem("男");
			gender.setBounds(new Rectangle(133, 131, 110, 20));
		}
		return gender;
	}

	/**
	 * This method initializes confirmPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getConfirmPassword() {
		if (confirmPassword == null) {
			confirmPassword = new JPasswordField();
			confirmPassword.setBounds(new Rectangle(133, 286, 109, 22));
			confirmPassword.setText("");
		}
		return confirmPassword;
	}

	/**
	 * This method initializes empTitle	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getEmpTitle() {
		if (empTitle == null) {
			empTitle = new JTextField();
			empTitle.setBounds(new Rectangle(132, 205, 111, 22));
			empTitle.setText("");
		}
		return empTitle;
	}

	/**
	 * This method initializes department	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDepartment() {
		if (department == null) {
			department = new JTextField();
			department.setBounds(new Rectangle(133, 169, 114, 22));
			department.setText("");
		}
		return department;
	}
	/**
	 * Resets every hint label to empty, including the two labels not used by check(); only check()
	 * calls this.
	 */
	private void init(){
		departmentLabel.setText("");
		locationLabel.setText("");
		typeLabel.setText("");
		titleLabel.setText("");
		userNameLabel.setText("");
		confirmPasswordLabel.setText("");
		passwordLabel.setText("");
		disNoLabel.setText("");
	}
	/**
	 * Assumes check() and the connection test have passed; the result of the DBManager insert
	 * decides whether setup finishes or the form stays open for another try.
	 */
	private void insertUserinfo(){
		// Employee number and name are trimmed before storage, while department and title are
		// passed exactly as typed; gender goes as the combo index.
		boolean b = dbManager.insertUserinfo(department.getText(),
				                             empDistinctNo.getText().trim(),
				                             userName.getText().trim(),
				                             gender.getSelectedIndex(),
				                             empTitle.getText(),
				                             new String(password.getPassword()));
		// On success the chosen password is echoed in the dialog, together with the fixed login
		// account text.
		if(b){
			JOptionPane.showMessageDialog(null, "请牢记您的登录帐号与密码 \n登录帐号：admin\n登录密码：" + 
					new String(password.getPassword()) + "\n注：如果登录时系统提示“无法显示网页”，请重新启动计算机！");
			LogBean l = new LogBean();
			l.setAction("系统管理员初始化：员工姓名" + 
					userName.getText().trim() + ",员工编号" +
				empDistinctNo.getText().trim());
			// The log entry records the name and number, not the password.
			XMLLoger.addLog(l);
			setVisible(false);
			// Hides this form and resets MainFrame with (3,0), the success counterpart of the
			// (3,1) call made when the connection fails.
			MainFrame.getInstance().reset(3,0);
		}else{
			JOptionPane.showMessageDialog(null, "系统管理员设置发生错误，请重新设置!");
		}
	}
}
