-- The tenant schema DBA, run when a connection opens; unqualified names reach it.
CREATE SCHEMA IF NOT EXISTS DBA;
SET SCHEMA DBA;
CREATE TABLE IF NOT EXISTS ts_cofaxparam (c_faxno varchar(50) PRIMARY KEY, c_serversadd varchar(100),
	c_user varchar(50), c_password varchar(50), c_lasttime varchar(30), c_flg varchar(1), c_jobid int);
CREATE TABLE IF NOT EXISTS ts_fax (c_id int, c_user varchar(50), c_faxadd varchar(50), c_folder varchar(50),
	c_from varchar(100), c_copycc varchar(200), c_subject varchar(200), c_body varchar, c_filenam varchar(1000),
	c_size varchar(20), c_secretflg varchar(1), c_senddate timestamp, c_delflg varchar(1), c_audflg varchar(1),
	c_bodytold varchar, c_wrkflwnum varchar(50), c_curbnsnum varchar(50), c_innnam varchar(50),
	c_strangeflag varchar(1), c_gesnum varchar(50), c_gesnam varchar(100), c_readflg varchar(1),
	c_msg_id varchar(100), c_sendstatus varchar(1), c_not varchar(200), c_printflag varchar(1),
	c_ccuser varchar(200), c_guid varchar(50), c_trkfolder varchar(100));
-- A user's settings (OptSesEJBBean)
CREATE TABLE IF NOT EXISTS ts_optusrset (c_usr_id varchar(50), c_item varchar(50), c_value varchar(200));
-- Fax tracking records (GesManSesBean.addfaxtrk)
CREATE TABLE IF NOT EXISTS ts_faxtrk (c_flag varchar(1), c_usr_id varchar(50), c_faxadd varchar(50),
	c_sendtel varchar(100), c_subject varchar(200), c_body varchar, c_senddate timestamp, c_filenam varchar(1000),
	c_faxpath varchar(200), c_gesnum varchar(50), c_gesnam varchar(100), c_trkfolder varchar(100),
	c_not varchar(200), c_num int);
