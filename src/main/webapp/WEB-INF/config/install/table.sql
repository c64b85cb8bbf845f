-- Tables of the HR application that the setup program fills; loaded by the mysql client
-- into the database that DBManager.dropAndCreateDatabase has just created.

CREATE TABLE client (
	client_no varchar(36) NOT NULL,
	client_name varchar(255),
	client_short_name varchar(255),
	client_address varchar(255),
	client_zip varchar(255),
	client_phone varchar(255),
	client_fax varchar(255),
	client_email varchar(255),
	client_contact_name varchar(255),
	client_remarks text,
	PRIMARY KEY (client_no)
);

INSERT INTO client (client_no) VALUES ('DEMO');

CREATE TABLE department (
	department_no varchar(36) NOT NULL,
	department_name varchar(255),
	department_status int,
	department_sort_id int,
	department_parent_id varchar(36),
	department_cate int,
	department_create_date date,
	department_memo varchar(255),
	PRIMARY KEY (department_no)
);

CREATE TABLE depthist (
	dhi_id varchar(36) NOT NULL,
	dhi_dept_no varchar(36),
	dhi_dept_name varchar(255),
	dhi_dept_status int,
	dhi_dept_sup_id varchar(36),
	dhi_valid_from date,
	dhi_valid_to date,
	PRIMARY KEY (dhi_id)
);

CREATE TABLE jobtitle (
	jobtitle_no varchar(36) NOT NULL,
	jobtitle_name varchar(255),
	jobtitle_desc varchar(255),
	jobtitle_status int,
	jobtitle_need_gm_approve int,
	jobtitle_sort_id int,
	PRIMARY KEY (jobtitle_no)
);

CREATE TABLE positionbase (
	pb_id varchar(36) NOT NULL,
	pb_job_title varchar(36),
	pb_name varchar(255),
	pb_dept_id varchar(36),
	pb_in_charge int,
	pb_max_exceed int,
	pb_status int,
	pb_sort_id int,
	PRIMARY KEY (pb_id)
);

CREATE TABLE positionbasehist (
	pbhi_id varchar(36) NOT NULL,
	pbhi_pb_id varchar(36),
	pbhi_dept_id varchar(36),
	pbhi_in_charge int,
	pbhi_max_employee int,
	pbhi_pb_status int,
	pbhi_valid_from date,
	pbhi_valid_to date,
	PRIMARY KEY (pbhi_id)
);

CREATE TABLE position (
	position_id varchar(36) NOT NULL,
	position_pb_id varchar(36),
	position_parent_id varchar(36),
	position_take_num int,
	position_emp_no varchar(36),
	PRIMARY KEY (position_id)
);

CREATE TABLE employee (
	emp_no varchar(36) NOT NULL,
	emp_distinct_no varchar(255),
	emp_name varchar(255),
	emp_birth_date date,
	emp_gender int,
	emp_identification_type int,
	emp_identification_no varchar(255),
	emp_type varchar(36),
	emp_work_date date,
	emp_join_date date,
	emp_dept_no varchar(36),
	emp_location_no varchar(36),
	emp_status int,
	emp_create_time date,
	emp_last_change_by varchar(36),
	emp_last_change_time date,
	emp_shift_type int,
	emp_import_by_interface int,
	emp_pb_no varchar(36),
	PRIMARY KEY (emp_no)
);

CREATE TABLE emphistorg (
	eho_id varchar(36) NOT NULL,
	eho_emp_no varchar(36),
	eho_dept_no varchar(36),
	eho_pb_no varchar(36),
	eho_valid_from date,
	eho_valid_to date,
	eho_is_latest int,
	PRIMARY KEY (eho_id)
);

CREATE TABLE userinfo (
	ui_emp_no varchar(36) NOT NULL,
	ui_username varchar(255),
	ui_password varchar(255),
	ui_role varchar(255),
	ui_status int,
	ui_create_by varchar(36),
	ui_create_time date,
	ui_last_change_by varchar(36),
	ui_last_change_time date,
	ui_auth varchar(255),
	ui_level_restrict int,
	PRIMARY KEY (ui_emp_no)
);
