/*
 * Collects company details in a fixed-position Swing form and, once they pass validation, sets up
 * the database and stores them. getInstance returns one frame that is created when the class
 * loads. Closing the window disposes it and shows the main frame again. Pressing the button runs
 * check, which blanks and then refills the hint labels beside the fields. It then tests the
 * database connection, asks before dropping an existing database, and calls initDB. initDB
 * rebuilds the database, writes a Client built from the trimmed field values, reports the outcome
 * through MainFrame.reset and logs the company name on success.
 */
package install;

import com.hr.security.domain.Client;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ClientSetFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Built once by getJContentPane; its null check keeps repeated calls from adding the
	 * components a second time.
	 */
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JTextField clientShortName = null;
	private JTextField clientName = null;
	private JTextField clientAddress = null;
	private JLabel jLabel5 = null;
	private JTextField clientPhone = null;
	private JLabel jLabel6 = null;
	private JTextField clientFax = null;
	private JLabel jLabel7 = null;
	private JTextField clientContactName = null;
	private JButton jButton1 = null;
	private JTextField clientZip = null;
	/**
	 * The labels at x=332 sit to the right of their inputs, one per field, and serve as hint
	 * labels: init blanks them and check writes error text into them.
	 */
	private JLabel clientShortNameLabel = null;
	private JLabel clientNameLabel = null;
	private JLabel clientAddressLabel = null;
	private JLabel clientZipLabel = null;
	private JLabel clientPhoneLabel = null;
	private JLabel clientFaxLabel = null;
	private JLabel clientContactNameLabel = null;
	private JTextField clientEmail = null;
	private JLabel clientEmailLabel = null;
	private JTextArea clientRemarks = null;
	/**
	 * Created when the class is loaded, so the constructor and initialize run once and every
	 * getInstance call returns this same frame.
	 */
	private static ClientSetFrame clientSetFrame = new ClientSetFrame();
	/**
	 * Every database step in this frame goes through this one reference: the connection test, the
	 * existence check, the rebuild and the client update.
	 */
	private DBManager dbManager = DBManager.getInstance();

	private ClientSetFrame() {
		initialize();
	}
	
	/**
	 * Reapplies non-resizable and centring on each call; setLocationRelativeTo(null) centres the
	 * frame on the screen.
	 */
	public static ClientSetFrame getInstance() {
		clientSetFrame.setResizable(false);
		clientSetFrame.setLocationRelativeTo(null);
		return clientSetFrame;
	}

	/**
	 * This method initializes this ClientSetFrame
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(531, 501);
		this.setContentPane(getJContentPane());
		this.setTitle("示例365HRM人力资源管理系统—公司设置");
		
		// Disposing rather than exiting hands control back to the main frame; because the instance
		// is static, a later getInstance returns this same disposed frame.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ClientSetFrame.this.dispose();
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
		// With the null layout, each component is placed only by its setBounds rectangle. Left
		// labels are at x=26, inputs at x=150 and hint labels at x=332, so moving a row means
		// moving all three.
		if (jContentPane == null) {
			clientContactNameLabel = new JLabel();
			clientContactNameLabel.setBounds(new Rectangle(332, 263, 153, 22));
			clientContactNameLabel.setText("公司联系人姓名");
			clientFaxLabel = new JLabel();
			clientFaxLabel.setBounds(new Rectangle(332, 222, 152, 22));
			clientFaxLabel.setText("公司传真号码");
			clientPhoneLabel = new JLabel();
			clientPhoneLabel.setBounds(new Rectangle(332, 192, 172, 25));
			clientPhoneLabel.setText("公司联系电话");
			clientZipLabel = new JLabel();
			clientZipLabel.setBounds(new Rectangle(332, 158, 149, 21));
			clientZipLabel.setText("公司邮编");
			clientAddressLabel = new JLabel();
			clientAddressLabel.setBounds(new Rectangle(332, 125, 149, 25));
			clientAddressLabel.setText("公司地址");
			clientNameLabel = new JLabel();
			clientNameLabel.setBounds(new Rectangle(332, 54, 151, 23));
			clientNameLabel.setText("公司名称");
			clientShortNameLabel = new JLabel();
			clientShortNameLabel.setBounds(new Rectangle(332, 92, 172, 23));
			clientShortNameLabel.setText("公司简称");
			jLabel7 = new JLabel();
			jLabel7.setBounds(new Rectangle(26, 263, 108, 22));
			jLabel7.setText("公司联系人*：");
			jLabel6 = new JLabel();
			jLabel6.setBounds(new Rectangle(26, 224, 104, 22));
			jLabel6.setText("公司传真：");
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(26, 191, 93, 23));
			jLabel5.setText("联系电话*：");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(26, 159, 91, 18));
			jLabel4.setText("公司邮编：");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(26, 125, 91, 18));
			jLabel3.setText("公司地址：");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(26, 54, 105, 23));
			jLabel2.setText("公司名称*：");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(26, 92, 90, 18));
			jLabel1.setText("公司简称：");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(158, 10, 235, 25));
			jLabel.setText("公司设置");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(jLabel);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(getClientShortName(), null);
			jContentPane.add(getClientName(), null);
			jContentPane.add(getClientAddress(), null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(getClientPhone(), null);
			jContentPane.add(jLabel6, null);
			jContentPane.add(getClientFax(), null);
			jContentPane.add(jLabel7, null);
			jContentPane.add(getClientContactName(), null);
			jContentPane.add(getJButton1());
			jContentPane.add(getClientZip(), null);
			jContentPane.add(clientShortNameLabel, null);
			jContentPane.add(clientNameLabel, null);
			jContentPane.add(clientAddressLabel, null);
			jContentPane.add(clientZipLabel, null);
			jContentPane.add(clientPhoneLabel, null);
			jContentPane.add(clientFaxLabel, null);
			jContentPane.add(clientContactNameLabel, null);
			// The email and remarks rows are created inline rather than through lazy getters, so
			// clientEmail and clientRemarks are non-null only after this method has run.
			JLabel clientEmailTitle = new JLabel();
			clientEmailTitle.setText("公司EMAIL*：");
			clientEmailTitle.setBounds(26, 303, 90, 18);
			jContentPane.add(clientEmailTitle);
			clientEmail = new JTextField();
			clientEmail.setBounds(150, 301, 165, 22);
			jContentPane.add(clientEmail);
			clientEmailLabel = new JLabel();
			clientEmailLabel.setText("公司EMAIL");
			clientEmailLabel.setBounds(334, 305, 151, 18);
			jContentPane.add(clientEmailLabel);
			JLabel clientRemarksLabel = new JLabel();
			clientRemarksLabel.setText("公司备注：");
			clientRemarksLabel.setBounds(26, 341, 73, 15);
			jContentPane.add(clientRemarksLabel);
			// Its text reaches Client through the JTextArea overload of trim.
			clientRemarks = new JTextArea();
			clientRemarks.setBounds(150, 339, 280, 69);
			jContentPane.add(clientRemarks);
		}
		return jContentPane;
	}

	/**
	 * This method initializes clientShortName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientShortName() {
		// Creates the field on the first call only; later calls return the same instance, and the
		// same pattern holds for the other getters.
		if (clientShortName == null) {
			clientShortName = new JTextField();
			clientShortName.setBounds(new Rectangle(150, 92, 165, 22));
		}
		return clientShortName;
	}

	/**
	 * This method initializes clientName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientName() {
		if (clientName == null) {
			clientName = new JTextField();
			clientName.setBounds(new Rectangle(150, 54, 166, 22));
		}
		return clientName;
	}

	/**
	 * This method initializes clientAddress	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientAddress() {
		if (clientAddress == null) {
			clientAddress = new JTextField();
			clientAddress.setBounds(new Rectangle(150, 123, 166, 22));
		}
		return clientAddress;
	}

	/**
	 * This method initializes clientPhone	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientPhone() {
		if (clientPhone == null) {
			clientPhone = new JTextField();
			clientPhone.setBounds(new Rectangle(150, 193, 166, 22));
		}
		return clientPhone;
	}

	/**
	 * This method initializes clientFax	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientFax() {
		if (clientFax == null) {
			clientFax = new JTextField();
			clientFax.setBounds(new Rectangle(150, 225, 167, 22));
		}
		return clientFax;
	}

	/**
	 * This method initializes clientContactName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientContactName() {
		if (clientContactName == null) {
			clientContactName = new JTextField();
			clientContactName.setBounds(new Rectangle(150, 263, 167, 22));
		}
		return clientContactName;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setBounds(new Rectangle(179, 437, 107, 20));
			jButton1.setText("设　置");
			jButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A failed check stops here without touching the database; check has already
					// put its messages beside the fields.
					if(check()){
						// A failed connection hides the form and calls MainFrame.reset(2, 1), the
						// same call used by initDB's failure branches, before the message dialog
						// is shown.
						boolean success = dbManager.checkDbConnection();
						if(!success){
							ClientSetFrame.this.setVisible(false);
							MainFrame.getInstance().reset(2, 1);
							JOptionPane.showMessageDialog(null, "数据库连接失败，请联系示例公司客户服务，电话000-12345678", "数据库连接操作提示", JOptionPane.INFORMATION_MESSAGE);
							return;
						}

						if(dbManager.dbExist()){
							// The prompt includes the schema name from dbManager, so the user sees
							// which database would be dropped.
							int i = JOptionPane.showConfirmDialog(null, dbManager.getSchema() + "数据库已经存在，是否要删除以前的数据库重装？", "数据库存在提示框", JOptionPane.YES_NO_OPTION);
							
							// Only an explicit yes drops and reinstalls. No, or closing the
							// dialog, leaves the existing database untouched.
							if (i == JOptionPane.YES_OPTION) {
								initDB();
							} else {
								ClientSetFrame.this.setVisible(false);
								MainFrame.getInstance().reset(2, 0);
							}
						}
						else{
							initDB();
						}
						
					}
				}
			});
		}
		return jButton1;
	}
	
	private void initDB(){
		// MainFrame is reset with (3, 2) before any database work, and then exactly one of (2, 0)
		// or (2, 1) follows, depending on the outcome.
		MainFrame.getInstance().reset(3, 2);

		dbManager.dropAndCreateDatabase();
		// Only the result of initDatabase decides the branch, and the client row is written only
		// after it succeeds.
		boolean dbInitialized = dbManager.initDatabase();

		// The form is hidden on every outcome before the result is reported.
		ClientSetFrame.this.setVisible(false);

		if (dbInitialized) {
			// initClientInfo reads the fields at this point, after the dialogs, so the values in
			// the fields when the button was pressed are what gets stored.
			boolean update = dbManager.updateClientInfo(initClientInfo());
			if (update) {
				MainFrame.getInstance().reset(2, 0);
				//写入初始化数据库的日志
				LogBean log = new LogBean();
				// The log entry uses the raw clientName text, not the trimmed value stored in
				// Client.
				log.setAction("系统初始化：公司设置为" + clientName.getText());
				XMLLoger.addLog(log);
			} else {
				MainFrame.getInstance().reset(2, 1);
			}
		} else {
			MainFrame.getInstance().reset(2, 1);
		}
	}

	private boolean check() {
		// Each rule below runs even after an earlier one fails, so one click marks every bad
		// field; result only ever changes from true to false.
		boolean result = true;
		
		//初始化所有提示
		init();
		
		String notnull = "必填项";
		
		//check 标记为*为必填项
		if(clientName.getText() ==null || clientName.getText().trim().length() == 0){
			clientNameLabel.setText(notnull);
			result = false;
		}
		// Phone and email are both required and format-checked. Blank or whitespace-only input
		// gets the required message; otherwise the text must pass isPhone or isEmail.
		if(clientPhone.getText() !=null && clientPhone.getText().trim().length() != 0){
			if(!isPhone(clientPhone.getText())){
				clientPhoneLabel.setText("电话格式错误！");
				result = false;
			}
		}
		else{
			clientPhoneLabel.setText(notnull);
			result = false;
		}
		if(clientContactName.getText() ==null || clientContactName.getText().trim().length() == 0){
			clientContactNameLabel.setText(notnull);
			result = false;
		}
		if(clientEmail.getText() !=null && clientEmail.getText().trim().length() != 0){
			if(!isEmail(clientEmail.getText())){
				clientEmailLabel.setText("邮箱格式错误！");
				result = false;
			}
			
		}
		else{
			clientEmailLabel.setText(notnull);
			result = false;
		}
		return result;
	}

	/**
	 * This method initializes clientZip	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientZip() {
		if (clientZip == null) {
			clientZip = new JTextField();
			clientZip.setBounds(new Rectangle(150, 158, 165, 22));
		}
		return clientZip;
	}
	
	/**
	 * Blanks all eight hint labels, including fax, zip, address and short name, which check never
	 * sets, so they stay empty after the first click.
	 */
	private void init(){
		clientContactNameLabel.setText("");
		clientFaxLabel.setText("");
		clientPhoneLabel.setText("");
		clientZipLabel.setText("");
		clientAddressLabel.setText("");
		clientNameLabel.setText("");
		clientShortNameLabel.setText("");
		clientEmailLabel.setText("");
	}
	
	/**
	 * Builds the Client from every field, trimmed; through trim(String) none of these values is
	 * ever null.
	 */
	private Client initClientInfo(){
		Client client = new Client();
		client.setClientAddress(trim(clientAddress));
		client.setClientContactName(trim(clientContactName));
		client.setClientEmail(trim(clientEmail));
		client.setClientFax(trim(clientFax));
		client.setClientName(trim(clientName));
		client.setClientShortName(trim(clientShortName));
		client.setClientPhone(trim(clientPhone));
		client.setClientRemarks(trim(clientRemarks));
		client.setClientZip(trim(clientZip));
		
		return client;
	}
	
	private String trim(JTextField textField){
		String s = textField.getText();
		return trim(s);
	}
	
	private String trim(JTextArea textArea){
		String s = textArea.getText();
		return trim(s);
	}
	
	/**
	 * Null becomes an empty string; otherwise surrounding whitespace is removed, so "  Acme "
	 * becomes "Acme".
	 */
	private String trim(String s){
		if(s ==null ) return "";
		else return s.trim();
	}
	
	private boolean isPhone(String phone){
		phone = phone.trim();
	    // Landline: an optional 0 plus 2–3 digits followed by a hyphen or whitespace, then a 7–8
	    // digit local number starting 2–9, then an optional * with 1–4 digits. "010-62345678*12"
	    // passes, and so does "62345678" alone; "010-12345678" fails because the local part starts
	    // with 1.
	    String phoneReg = "^(0[0-9]{2,3}[\\-\\s])?([2-9][0-9]{6,7})(\\*[0-9]{1,4})?$";
	    // The top-level | splits the whole pattern. The first branch allows an optional "(ddd)" or
	    // "ddd-" prefix before 13 and nine more digits, as in "13812345678". The second branch
	    // takes no prefix: 15, then one of 0, 1, 3, 5, 6, 7, 8, 9, then eight digits, as in
	    // "15012345678".
	    String mobileReg = "^((\\(\\d{3}\\))|(\\d{3}\\-))?13[0-9]\\d{8}|15[01356789]\\d{8}";

	    Pattern pattern = Pattern.compile(phoneReg);
	    Pattern mobilePattern = Pattern.compile(mobileReg);

	    Matcher phoneMatcher = pattern.matcher(phone);
	    Matcher mobileMatcher = mobilePattern.matcher(phone);
	    // The number is accepted if either pattern matches the whole trimmed string.
	    return phoneMatcher.matches() || mobileMatcher.matches(); 
	}
	
	private boolean isEmail(String email){
		email = email.trim();
		String reg = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(email);

		return matcher.matches();
	}
}
