/*
 * Prepares a new database for the HR installer. It reads JDBC settings from a properties file,
 * checks that a connection works and whether the schema exists, drops and recreates the schema,
 * and loads table definitions through a restore tool. It then seeds the client's root department
 * and position, plus a first department, employee and admin login. Each public operation opens its
 * own connection through getConfigedConnection and releases it in finally. The static block must
 * run first, since it loads the driver, the config and the date string that the inserts share.
 * Schema-level steps connect to the "mysql" database because the target schema may not exist yet.
 * insertUserinfo writes rows that point at ROOT_ID and rootPosId, which only updateClientInfo
 * creates, so it relies on that call having run first.
 */
package install;

import com.hr.profile.domain.Employee;
import com.hr.security.bo.impl.BackUpTools;
import com.hr.security.domain.Client;
import com.hr.util.MyTools;
import com.hr.util.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class DBManager {

	/**
	 * Loaded once in the static block; if loading fails it stays null, and every later config
	 * lookup throws NullPointerException.
	 */
	private static PropertiesConfiguration config = null;//sys config
	private static DBManager db = null;
	private final static String LOCATION_ID = "bc262b84-d1ff-4664-8b62-210386b16ef0";
	/**
	 * Fixed id of the seeded employee; it is also the key userExist searches for and the source of
	 * the admin password's cipher key.
	 */
	private final static String EMP_ID = "855e2ab3-1a63-417a-a296-a0add3085500";
	private final static String EMP_TYPE = "a78ca955-858d-4c3c-a0f9-3405436ebe61";
	private final static int IDENTIFICATION_TYPE = 0; //证件
	private final static String IDENTIFICATION_NO = "310101198301020001"; //证件
	private final static int DEFAULT_AGE = 25;// age
	private final static int DEFAULT_WORK_EXPERIENCE = 5;
	/**
	 * A zero-year offset, so getDate returns today as the join date.
	 */
	private final static int DEFAULT_JOIN_DATE = 0;
	private final static String ADMINISTRATOR = "admin";
	private final static String ROOT_ID = "rootid";
	private final static String ROOT_PB_NAME = "总经理";
	private static SimpleDateFormat format = null;
	/**
	 * Install-day string in yyyy-MM-dd form, fixed when the class loads and used as the create and
	 * valid-from date of every seeded row.
	 */
	private static String date = null;
	/**
	 * Id of the root position; insertUserinfo stores it as the parent of the admin's position.
	 */
	private String rootPosId = ROOT_ID;

	static {
		try {
			// Registers the JDBC driver so DriverManager can find it; a failure is only printed,
			// so getConnection fails later and returns null.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Resolved against the working directory, so the installer must be started from a
			// directory whose sibling is classes.
			config = new PropertiesConfiguration(new File("../classes/sys_config.properties").getAbsolutePath());
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
		}
		
		// Built eagerly here, so getInstance returns this single instance without any locking.
		db = new DBManager();
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		date = format.format(new Date());
	}

	private DBManager() {
	}

	public static DBManager getInstance() {
		return db;
	}

	/**
	 * Returns null instead of throwing when the connection fails, and every caller here checks for
	 * null.
	 */
	public synchronized Connection getConnection(String url, String user, String password) {  
        try {  
            return DriverManager.getConnection(url, user, password);  
        } catch (SQLException e) {  
            e.printStackTrace();  
            return null;  
        }  
    }
	
	public void release(Connection con) {  
		if (con != null) {
			try {
				con.close();  
			} catch (SQLException e) {
				e.printStackTrace();
			}
			con = null;
		}
    }  
	
	/**
	 * Connects to the mysql database, then scans the catalog names case-insensitively for the
	 * configured schema. For example, schema 365hrm matches a catalog named "365HRM". Returns
	 * false when there is no connection or on any SQL error.
	 */
	public boolean dbExist(){
		boolean res = false;
		Connection con =  getConfigedConnection(true);
		if(con == null) return res;
		try {
			DatabaseMetaData meta = con.getMetaData();
			ResultSet rs = meta.getCatalogs();
			String  schemaName = getSchema();
			while (rs.next()) {
				if(schemaName.equalsIgnoreCase(rs.getString(1).trim())){
					res = true;
					break;
				}
			}
			rs.close();
			rs = null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			release(con);
		}
		return res;
	}
	
	/**
	 * Success only means a connection to the mysql database opened; the target schema itself is
	 * not checked.
	 */
	public boolean checkDbConnection(){
		Connection tmpcon = getConfigedConnection(true);
			if(tmpcon == null){
				return false;
			}else{//建立数据库连接成功关闭连接
				release(tmpcon);
				return true;
			}
	}
	
	public void dropAndCreateDatabase(){
		// Uses the mysql database, since the schema on the configured URL is about to be dropped.
		Connection con = getConfigedConnection(true);
		if(con == null) return;
			String dropSql = "drop database if exists "+getSchema();
			String createSql = "CREATE DATABASE "+getSchema()+" DEFAULT CHARSET GBK";
			String useSql = "USE " + getSchema();
		// The batch runs drop, then create, then use, in that order. Errors are only printed, so
		// the caller cannot tell whether the schema was rebuilt. The USE applies only to this
		// connection, which is closed right after.
		try {
			Statement stmt = con.createStatement();
			stmt.addBatch(dropSql);
			stmt.addBatch(createSql);
			stmt.addBatch(useSql);
			stmt.executeBatch();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			release(con);
		}
		
	}
	
	/**
	 * Feeds table.sql into the schema through BackUpTools.resume, using the configured client
	 * binary path and credentials. Returns that call's result, or false on any exception. The
	 * config keys and the relative path depend on the working directory.
	 */
	public boolean initDatabase()
	{
		boolean res = false;
		
		try {
			File tablef = new File(new File("../config/install/table.sql").getAbsolutePath());
			String sqlBinPath = config.getString("sys.security.sqlbin.path");
			System.out.println("***************************");
			System.out.println(sqlBinPath);
			System.out.println("***************************");
			String dbuser = config.getString("jdbc.username");
			String dbpassword = config.getString("jdbc.password");
//			试图还原出全新平台
			res = BackUpTools.resume(sqlBinPath, tablef.getAbsolutePath() , getSchema(), dbuser, dbpassword);
			
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	
	/**
	 * Returns an Employee with only the distinct number and name filled when the EMP_ID row
	 * exists. Returns null when that row is missing, when no connection opens, or on an SQL error.
	 */
	public Employee userExist(){
		Connection con = getConfigedConnection(false);
		if(con == null) return null;
		String sql = "select * from employee where emp_no = '"+ EMP_ID+"'";
		Statement stmt = null;
		ResultSet rs = null;
		Employee emp = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()){
				System.out.println("存在用户信息...");
				emp = new Employee();
				emp.setEmpDistinctNo(rs.getString("emp_distinct_no"));
				emp.setEmpName(rs.getString("emp_name"));
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			//关闭结果
			if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			rs = null;
			if (stmt != null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			stmt = null;
			release(con);
		}
		return emp;
	}

	/*	update client info and create the root department and position */
	public boolean updateClientInfo(Client client){
		// Updates the row whose client_no is 'DEMO'. It then creates root department ROOT_ID with
		// its history, a root job title, a position base with its history, and position rootPosId.
		// All of this runs in one transaction. Title and base ids are fresh UUIDs for each call,
		// while ROOT_ID and rootPosId are fixed.
		String sql = "update client set client_name=?,client_short_name=?,client_address=?,client_zip=?,client_phone=?,client_fax=?,"
			+ "client_email=?,client_contact_name=?,client_remarks=? where client_no='DEMO'";
		String deptSql = "insert into department(department_no,department_name,department_status,department_sort_id,department_parent_id,department_cate,department_create_date,department_memo)" +
				" values(?,?,?,?,?,?,?,?)";
		String dhiSql = "insert into depthist (dhi_id, dhi_dept_no, dhi_dept_name, dhi_dept_status, dhi_dept_sup_id, dhi_valid_from, dhi_valid_to) " +
				" values(?,?,?,?,?,?,?)";
		String titleSql = "insert into jobtitle (jobtitle_no,jobtitle_name,jobtitle_desc,jobtitle_status,jobtitle_need_gm_approve,jobtitle_sort_id) " +
				" values(?,?,?,?,?,?)";
		String pbSql = "insert into positionbase(pb_id,pb_job_title,pb_name,pb_dept_id,pb_in_charge,pb_max_exceed,pb_status,pb_sort_id) " +
				" values(?,?,?,?,?,?,?,?)";
		String pbHistSql = "insert into positionbasehist(pbhi_id,pbhi_pb_id,pbhi_dept_id,pbhi_in_charge,pbhi_max_employee,pbhi_pb_status,pbhi_valid_from,pbhi_valid_to) " +
				"values(?,?,?,?,?,?,?,?)";
		String posSql = "insert into position (position_id,position_pb_id,position_take_num) values(?,?,?)";
//		部门及岗位编号、
		String rootTitleId = getUUID();
		String rootPbId = getUUID();
		
//		连接数据库
		Connection con = getConfigedConnection(false);
		if(con == null) return false;
		//		走sql执行语句
		PreparedStatement pstmt = null;
		try {
			// With auto-commit off, all seven statements commit together at the end or are rolled
			// back together.
			con.setAutoCommit(false);
			// 更新客户信息
			pstmt = con.prepareStatement(sql);
			pstmt.setString(1, client.getClientName());
			pstmt.setString(2, client.getClientShortName());
			pstmt.setString(3, client.getClientAddress());
			pstmt.setString(4, client.getClientZip());
			pstmt.setString(5, client.getClientPhone());
			pstmt.setString(6, client.getClientFax());
			pstmt.setString(7, client.getClientEmail());
			pstmt.setString(8, client.getClientContactName());
			pstmt.setString(9, client.getClientRemarks());
			pstmt.execute();
			// 输入公司部门信息
			pstmt = con.prepareStatement(deptSql);
			pstmt.setString(1,ROOT_ID);
			pstmt.setString(2, client.getClientName());
			pstmt.setInt(3, 1);
			pstmt.setInt(4,0);
			// The root department gets no parent; the department inserted by insertUserinfo names
			// ROOT_ID as its parent.
			pstmt.setString(5, null);
			pstmt.setInt(6, 0);
			pstmt.setString(7, date);
			pstmt.setString(8, "初始化程序生成");
			pstmt.execute();
			//输入公司部门历史版本
			pstmt =con.prepareStatement(dhiSql);
			pstmt.setString(1, getUUID());
			pstmt.setString(2, ROOT_ID);
			pstmt.setString(3, client.getClientName());
			pstmt.setInt(4,1);
			pstmt.setString(5,null);
			pstmt.setString(6,date);
			// A null valid-to leaves this history row with no end date.
			pstmt.setString(7, null);
			pstmt.execute();
			// 输入公司Root职务，岗位信息
			pstmt = con.prepareStatement(titleSql);
			pstmt.setString(1, rootTitleId);
			pstmt.setString(2, ROOT_PB_NAME);
			pstmt.setString(3, "公司负责人职务");
			pstmt.setInt(4, 1);
			pstmt.setInt(5, 1);
			pstmt.setInt(6, 1);
			pstmt.execute();
			pstmt = con.prepareStatement(pbSql);
			pstmt.setString(1,rootPbId);
			pstmt.setString(2, rootTitleId);
			pstmt.setString(3, ROOT_PB_NAME);
			pstmt.setString(4, ROOT_ID);
			pstmt.setInt(5, 1);
			pstmt.setInt(6, 0);
			pstmt.setInt(7, 1);
			pstmt.setInt(8, 1);
			pstmt.execute();
			pstmt = con.prepareStatement(pbHistSql);
			pstmt.setString(1, getUUID());
			pstmt.setString(2, rootPbId);
			pstmt.setString(3, ROOT_ID);
			pstmt.setInt(4, 1);
			pstmt.setInt(5, 0);
			pstmt.setInt(6, 1);
			pstmt.setString(7, date);
			pstmt.setString(8, null);
			pstmt.execute();
			// 岗位信息
			pstmt = con.prepareStatement(posSql);
			pstmt.setString(1, rootPosId);
			pstmt.setString(2, rootPbId);
			pstmt.setInt(3, 1);
			pstmt.execute();
			// On any SQLException the catch rolls back and returns false, and finally closes the
			// connection in both cases.
			con.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return false;
			}
			return false;
		}finally{
			//关闭结果
			release(con);
		}
		return true;
	}
	
	/**
	 * 录入部门、职务、岗位、员工及管理员用户信息
	 */
	public boolean insertUserinfo(String departmentName,String no,String realName,int gender,String titleName,
			String password){
		
		// Creates a department under ROOT_ID with its history, a job title, a position base with
		// its history, and employee EMP_ID with generated dates. It adds the employee's org
		// history, a position under rootPosId held by EMP_ID, and the admin login. Everything runs
		// in one transaction.
		String employeeSql = "insert into employee(emp_no,emp_distinct_no,emp_name,emp_birth_date,emp_gender,emp_identification_type,emp_identification_no,emp_type,emp_work_date,emp_join_date,emp_dept_no,emp_location_no,"
			+"emp_status,emp_create_time,emp_last_change_by,emp_last_change_time,emp_shift_type,emp_import_by_interface,emp_pb_no) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String ehoSql = "insert into emphistorg (eho_id, eho_emp_no, eho_dept_no, eho_pb_no, eho_valid_from, eho_valid_to, eho_is_latest) " +
				" values(?,?,?,?,?,?,?)";
		String deptSql = "insert into department(department_no,department_name,department_status,department_sort_id,department_parent_id,department_cate,department_create_date,department_memo) " +
				" values(?,?,?,?,?,?,?,?)";
		String dhiSql = "insert into depthist (dhi_id, dhi_dept_no, dhi_dept_name, dhi_dept_status, dhi_dept_sup_id, dhi_valid_from, dhi_valid_to) " +
				" values(?,?,?,?,?,?,?)";
		String titleSql = "insert into jobtitle (jobtitle_no,jobtitle_name,jobtitle_desc,jobtitle_status,jobtitle_need_gm_approve,jobtitle_sort_id) " +
				" values(?,?,?,?,?,?)";
		String pbSql = "insert into positionbase(pb_id,pb_job_title,pb_name,pb_dept_id,pb_in_charge,pb_max_exceed,pb_status,pb_sort_id) " +
				" values(?,?,?,?,?,?,?,?)";
		String pbHistSql = "insert into positionbasehist(pbhi_id,pbhi_pb_id,pbhi_dept_id,pbhi_in_charge,pbhi_max_employee,pbhi_pb_status,pbhi_valid_from,pbhi_valid_to) " +
				"values(?,?,?,?,?,?,?,?)";
		String posSql = "insert into position (position_id,position_pb_id,position_parent_id,position_take_num,position_emp_no) " +
				" values(?,?,?,?,?)";
//		部门及岗位编号、
		String deptId = getUUID();
		String titleId = getUUID();
		String pbId = getUUID();
		String posId = getUUID();
		
//		连接数据库
		Connection con =  getConfigedConnection(false);
		if(con == null) return false;
		//		走sql执行语句
		PreparedStatement pstmt = null;
		try {
			// Any failure up to the commit rolls back every insert here, including the department
			// and employee rows.
			con.setAutoCommit(false);
			pstmt = con.prepareStatement(deptSql);
			pstmt.setString(1, deptId);
			pstmt.setString(2, departmentName);
			pstmt.setInt(3, 1);
			pstmt.setInt(4,2);
			pstmt.setString(5, ROOT_ID);
			pstmt.setInt(6, 2);
			pstmt.setString(7, date);
			pstmt.setString(8, "初始化程序生成");
			pstmt.execute();
//			部门历史
			pstmt = con.prepareStatement(dhiSql);
			pstmt.setString(1, getUUID());
			pstmt.setString(2, deptId);
			pstmt.setString(3, departmentName);
			pstmt.setInt(4, 1);
			pstmt.setString(5, ROOT_ID);
			pstmt.setString(6, date);
			pstmt.setString(7, null);
			pstmt.execute();
//			部门职务
			pstmt = con.prepareStatement(titleSql);
			pstmt.setString(1, titleId);
			pstmt.setString(2, titleName);
			pstmt.setString(3, "管理员");
			pstmt.setInt(4, 1);
			pstmt.setInt(5, 1);
			pstmt.setInt(6, 2);
			pstmt.execute();
//			部门岗位
			pstmt = con.prepareStatement(pbSql);
			pstmt.setString(1,pbId);
			pstmt.setString(2, titleId);
			pstmt.setString(3, titleName);
			pstmt.setString(4, deptId);
			pstmt.setInt(5,1);
			pstmt.setInt(6, 0);
			pstmt.setInt(7, 1);
			pstmt.setInt(8, 2);
			pstmt.execute();
//			部门岗位历史
			pstmt = con.prepareStatement(pbHistSql);
			pstmt.setString(1, getUUID());
			pstmt.setString(2, pbId);
			pstmt.setString(3, deptId);
			pstmt.setInt(4, 1);
			pstmt.setInt(5, 0);
			pstmt.setInt(6, 1);
			pstmt.setString(7, date);
			pstmt.setString(8, null);
			pstmt.execute();
//			员工信息
			pstmt = con.prepareStatement(employeeSql);
			pstmt.setString(1, EMP_ID);
			pstmt.setString(2,no);
			pstmt.setString(3, realName);
			// getDate(-25) gives today's date 25 years back as the birth date; the work start is 5
			// years back and the join date is today.
			pstmt.setDate(4, getDate(-DEFAULT_AGE));
			pstmt.setInt(5, gender);
			pstmt.setInt(6, IDENTIFICATION_TYPE);
			pstmt.setString(7, IDENTIFICATION_NO);
			pstmt.setString(8, EMP_TYPE);
			pstmt.setDate(9, getDate(-DEFAULT_WORK_EXPERIENCE));
			pstmt.setDate(10,getDate(DEFAULT_JOIN_DATE));
			pstmt.setString(11, deptId);
			pstmt.setString(12,LOCATION_ID);
			pstmt.setInt(13, 1);
			pstmt.setDate(14, new java.sql.Date(System.currentTimeMillis()));
			// The seeded employee is recorded as its own last changer.
			pstmt.setString(15, EMP_ID);
			pstmt.setDate(16,new java.sql.Date(System.currentTimeMillis()));
			pstmt.setInt(17, 0);
			pstmt.setInt(18,0);
			pstmt.setString(19, pbId);
			pstmt.execute();
//			员工历史
			pstmt = con.prepareStatement(ehoSql);
			pstmt.setString(1, getUUID());
			pstmt.setString(2, EMP_ID);
			pstmt.setString(3, deptId);
			pstmt.setString(4, pbId);
			pstmt.setString(5, date);
			pstmt.setString(6, null);
			pstmt.setInt(7, 1);
			pstmt.execute();
//			岗位信息
			pstmt = con.prepareStatement(posSql);
			pstmt.setString(1, posId);
			pstmt.setString(2, pbId);
			pstmt.setString(3,rootPosId);
			pstmt.setInt(4, 1);
			pstmt.setString(5, EMP_ID);
			pstmt.execute();

			// StringUtil.encodePassword encodes the password first, then MyTools.vigenere
			// enciphers it with a key derived from EMP_ID. The stored value therefore depends on
			// this fixed employee id.
			password = MyTools.vigenere(StringUtil.encodePassword(password), 
					MyTools.getUpKey(EMP_ID, MyTools.STRING), MyTools.ENCRYPT_MODE);
//			用户信息
			String userSql = "insert into userinfo(ui_emp_no,ui_username,ui_password,ui_role,ui_status,ui_create_by,ui_create_time," +
					"ui_last_change_by,ui_last_change_time,ui_auth,ui_level_restrict)";
			userSql += " values(?,?,?,?,?,?,?,?,?,?,?)";
			
			pstmt = con.prepareStatement(userSql);
			pstmt.setString(1, EMP_ID);
			pstmt.setString(2, ADMINISTRATOR);
			pstmt.setString(3, password);
			// Role "A" is given to the single admin login named ADMINISTRATOR.
			pstmt.setString(4, "A");
			pstmt.setInt(5, 1);
			pstmt.setString(6, EMP_ID);
			pstmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));
			pstmt.setString(8, EMP_ID);
			pstmt.setDate(9, new java.sql.Date(System.currentTimeMillis()));
			pstmt.setString(10, "E?)o;f`8-C[48:(;=f'g2C4+m<Uli8,6?@$:@:5p2k\\14>U=92./Ck!k<>21a?]bk>$@>:/38C1c>qV736]<3>4");
			pstmt.setInt(11, 0);
			pstmt.execute();
			con.commit();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			try {
				con.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				return false;
			}
			return false;
		}finally{
			//关闭结果
			release(con);
		}
		return true;
		
	}
	
	/**
	 * 获取配置连接
	 * @return Connection
	 */
	private Connection getConfigedConnection(boolean useMysql){
		String dburl = config.getString("jdbc.url");
		if (useMysql) {
			dburl = dburl.replace(getSchema(), "mysql");
		}
		String dbuser = config.getString("jdbc.username");
		String dbpassword = config.getString("jdbc.password");
		return getConnection(dburl, dbuser, dbpassword);
	}
	
	/**
	 * Shifts the current date by the given number of years; negative values move it back.
	 */
	private java.sql.Date getDate(int years){
		Calendar now = Calendar.getInstance();
		now.add(Calendar.YEAR, years);
		return new java.sql.Date(now.getTimeInMillis());
	}
	
	String getSchema(){
		String url = config.getString("jdbc.url");
		final String DEFAULT_SCHEMA = "365hrm";
		if(url == null){
			return DEFAULT_SCHEMA;
		}else{
			int index = url.indexOf("?");
			if(index == -1){
				return url.substring(url.lastIndexOf('/') + 1);
			}else{
				int end = index;
				// Walks back from the '?'. If no '/' comes before it, the walk stops at index 0
				// and the result starts at character 1.
				while(url.charAt(index)!='/'&&index>0){
					index--;
				}
				return url.substring(index+1, end);
			}
		}
	}
	
	/**
	 * 获取UUID字符串
	 * @return uuid字符串
	 */
	private String getUUID(){
		 // A random UUID string, used for each fresh row key.
		 return UUID.randomUUID().toString();
	}
	
}
