-- Stand-in data for the app's web service (stubs/server): users and accounts (login family), the
-- other WebServiceHelper operations (news, models, options, parts, notices, programs, bulletins,
-- qualification cards), the plain GETs (scan login/download, chat agents, chat tokens) and the
-- served files. Sample rows only.
-- Tables other families may read or write too: models (M-K* rows = knowledge-centre models), drive (drivers and
-- programs), technology (bulletins and contact letters), chat_agent / chat_group (chat), app_user.totalScore
-- (points), stub_file (served files: path below the server root, e.g. imgbk/<name> for uploaded photos).

CREATE TABLE app_user (userGUID VARCHAR PRIMARY KEY, userName VARCHAR UNIQUE, userPwd VARCHAR, userCName VARCHAR,
	userAddress VARCHAR, userTel VARCHAR, userRealName VARCHAR, customCode VARCHAR, userMobile VARCHAR,
	appMenuRoleNew VARCHAR, isEdit VARCHAR, trainRole VARCHAR, userJob VARCHAR, trainApplyRole VARCHAR, userType VARCHAR,
	informMenuRoleCode VARCHAR, totalScore VARCHAR,
	appPassSign VARCHAR, -- '1' app account not opened, '2' opened
	userState VARCHAR,   -- '1' normal, '0' frozen
	appLogin VARCHAR,    -- '1' may log in from the app, '0' forbidden
	accountIMEI VARCHAR, driveBuildCode VARCHAR); -- bound device (NULL = none yet)
INSERT INTO app_user VALUES
('U-PARTS', 'parts', 'pass1', '上海复印科技', '上海市长宁区1号', '021-5550101', '张伟', 'C1001', '13800000001', '1', '0', '', '维修员', '', '1', '', '0', '2', '1', '1', NULL, NULL),
('U-SUPPORT', 'support', 'pass2', '北京办公设备', '北京市海淀区2号', '010-5550102', '李娜', 'C1002', '13800000002', '2', '0', '', '维修员', '', '1', '', '0', '2', '1', '1', NULL, NULL),
('U-TRAIN', 'train', 'pass3', '广州办公服务', '广州市天河区3号', '020-5550103', '王强', 'C1003', '13800000003', '3', '0', '110203,1301,1302', '维修员', '维修员,站长', '1', '', '0', '2', '1', '1', NULL, NULL),
('U-INFORM', 'inform', 'pass4', '深圳复印中心', '深圳市南山区4号', '0755-5550104', '刘洋', 'C1004', '13800000004', '4', '0', '', '维修员', '', '1', '1234', '0', '2', '1', '1', NULL, NULL),
('U-BOOK', 'book', 'pass5', '杭州影像设备', '杭州市西湖区5号', '0571-5550105', '陈静', 'C1005', '13800000005', '5', '0', '', '维修员', '', '1', '', '1200', '2', '1', '1', NULL, NULL),
('U-CARD', 'card', 'pass9', '成都办公科技', '成都市武侯区9号', '028-5550109', '杨帆', 'C1009', '13800000009', '9', '0', '', '维修员', '', '1', '', '0', '2', '1', '1', NULL, NULL),
('U-ALL', 'admin', 'admin1', '南京复印总店', '南京市鼓楼区6号', '025-5550106', '赵敏', 'C1006', '13800000006', '123459', '1', '110203,1301,1302', '站长', '维修员,站长', '1', '1234', '800', '2', '1', '1', NULL, NULL),
('U-FROZEN', 'frozen', 'pass6', '武汉办公设备', '武汉市江汉区7号', '027-5550107', '周磊', 'C1007', '13800000007', '2', '0', '', '维修员', '', '1', '', '0', '2', '0', '1', NULL, NULL),
('U-BOUND', 'bound', 'pass7', '西安复印服务', '西安市雁塔区8号', '029-5550108', '吴刚', 'C1008', '13800000008', '2', '0', '', '维修员', '', '1', '', '0', '2', '1', '1', 'OTHER-DEVICE-0001', '3512345'),
('U-NEW', 'newuser', 'pass8', '重庆办公设备', '重庆市渝中区10号', '023-5550110', '郑欣', 'C1010', '13800000010', '2', '0', '', '维修员', '', '1', '', '0', '1', '1', '1', NULL, NULL),
('U-NOAPP', 'noapp', 'pass0', '天津复印科技', '天津市和平区11号', '022-5550111', '孙悦', 'C1011', '13800000011', '2', '0', '', '维修员', '', '1', '', '0', '2', '1', '0', NULL, NULL);

CREATE TABLE app_account (accountGUID VARCHAR PRIMARY KEY, userGUID VARCHAR, accountDate VARCHAR, accountDesc VARCHAR,
	accountIMEI VARCHAR);
CREATE TABLE app_unbind (unbindGUID VARCHAR PRIMARY KEY, userGUID VARCHAR, accountIMEI VARCHAR, unbindDesc VARCHAR,
	unbindTime TIMESTAMP);

CREATE TABLE soft_version (version VARCHAR, pubTime VARCHAR);
INSERT INTO soft_version VALUES ('0.9', '2018/01/10'), ('1.0', '2018/05/01');

CREATE TABLE news (newsGUID VARCHAR PRIMARY KEY, newsTitle VARCHAR, newContents VARCHAR, newsDate VARCHAR);
INSERT INTO news VALUES
('N-1', '系统升级通知', '知识中心已更新至新版本，请及时同步数据。', '2018/05/20 10:30:00'),
('N-2', '春节服务安排', '春节期间客服热线照常服务。', '2018/02/01 09:00:00');

-- modelType '0' = parts catalogue model, '1' = knowledge-centre model; dataType '1' normal, '2' BS catalogue
CREATE TABLE models (modelGUID VARCHAR PRIMARY KEY, modelCode VARCHAR, modelName VARCHAR, modelGrade VARCHAR,
	modelPic VARCHAR, modelGradeName VARCHAR, modelGradePic VARCHAR, modelGradeColor VARCHAR, modelType VARCHAR,
	dataType VARCHAR);
INSERT INTO models VALUES
('M-P2048', 'MX-2048N', '数码复合机 2048', 'G1', 'm2048.png', '黑白机型', 'grade1.png', '#333333', '0', '1'),
('M-P3070', 'MX-3070N', '彩色复合机 3070', 'G2', 'm3070.png', '彩色机型', 'grade2.png', '#1E64C8', '0', '2'),
('M-P4070', 'MX-4070N', '彩色复合机 4070', 'G2', 'm4070.png', '彩色机型', 'grade2.png', '#1E64C8', '0', '1'),
('M-K2048', 'MX-2048N', '数码复合机 2048', 'G1', 'm2048.png', '黑白机型', 'grade1.png', '#333333', '1', ''),
('M-K3070', 'MX-3070N', '彩色复合机 3070', 'G2', 'm3070.png', '彩色机型', 'grade2.png', '#1E64C8', '1', ''),
('M-K4070', 'MX-4070N', '彩色复合机 4070', 'G2', 'm4070.png', '彩色机型', 'grade2.png', '#1E64C8', '1', '');

CREATE TABLE optionals (optionalGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, optionalCode VARCHAR, optionalName VARCHAR);
INSERT INTO optionals VALUES
('O-1', 'M-P2048', 'MX-DE25', '纸盒单元'),
('O-2', 'M-P2048', 'MX-FN27', '装订单元'),
('O-3', 'M-P3070', 'MX-LC17', '大容量纸盒');

CREATE TABLE components (componentGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, optionalGUID VARCHAR,
	componentName VARCHAR, componentPic VARCHAR, dataType VARCHAR);
INSERT INTO components VALUES
('C-1', 'M-P2048', '', '定影单元', 'comp1.png', '1'),
('C-2', 'M-P3070', '', '显影单元', 'comp2.png', '2'),
('C-3', 'M-P2048', 'O-1', '纸盒传动', 'comp1.png', '1');

CREATE TABLE parts (partsGUID VARCHAR PRIMARY KEY, componentGUID VARCHAR, partsNo VARCHAR, partsCode VARCHAR,
	partsName VARCHAR, partsPrice VARCHAR, priceGrade VARCHAR, partsNum VARCHAR, partsGrade VARCHAR);
INSERT INTO parts VALUES
('P-1', 'C-1', '1', 'NROLR1234FCZZ', '定影上辊', '320', 'A', '1', 'B'),
('P-2', 'C-1', '2', 'NROLR1235FCZZ', '定影下辊', '280', 'A', '1', 'B'),
('P-3', 'C-2', '1', 'CDEVL3070ACZZ', '显影辊组件', '450', 'B', '1', 'A'),
('P-4', 'C-2', '2', 'CDEVL3071ACZZ', '显影刮刀', '120', 'B', '2', 'A'),
('P-5', 'C-3', '1', 'NGERH2048FCZZ', '纸盒驱动齿轮', '35', 'C', '2', 'C');

CREATE TABLE model_compare (modelGUID VARCHAR PRIMARY KEY, Content VARCHAR);
INSERT INTO model_compare VALUES
('M-K2048', 'MX-2048N 新版固件 V2.05 已发布，修正卡纸误报。'),
('M-K3070', 'MX-3070N 与旧款相比定影单元不通用。');

CREATE TABLE inform_news (id VARCHAR PRIMARY KEY, title VARCHAR, content VARCHAR, pubTime VARCHAR);
INSERT INTO inform_news
SELECT 'IN-' || X, CASE WHEN MOD(X, 2) = 0 THEN '固件更新通知 ' ELSE '维修公告 ' END || X,
	'第' || X || '号公告正文：请按说明操作。', '2018/05/' || LPAD(CAST(X AS VARCHAR), 2, '0') || ' 09:00:00'
FROM SYSTEM_RANGE(1, 12);
CREATE TABLE inform_news_model (id VARCHAR, modelGUID VARCHAR);
INSERT INTO inform_news_model VALUES ('IN-12', 'M-K2048'), ('IN-12', 'M-K3070'), ('IN-11', 'M-K4070');

-- drivers and firmware (modelGUID of a knowledge-centre model, or NULL for general programs)
CREATE TABLE drive (driveGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, driveName VARCHAR, driveType VARCHAR,
	driveFileName VARCHAR, driveInitName VARCHAR, driveSize VARCHAR, loadTime VARCHAR);
INSERT INTO drive VALUES
('D-1', 'M-K2048', 'MX-2048N 打印驱动 Win10', '1', 'drivers/mx2048_win10.zip', 'mx2048_win10.zip', '2048000', '2018/04/01'),
('D-2', 'M-K2048', 'MX-2048N 固件 V2.05', '2', 'drivers/mx2048_fw205.zip', 'mx2048_fw205.zip', '5120000', '2018/05/02'),
('D-3', 'M-K3070', 'MX-3070N 扫描驱动', '1', 'drivers/mx3070_scan.zip', 'mx3070_scan.zip', '1024000', '2018/03/15');

-- technologyType '1' technical bulletin, '0' repair contact letter
CREATE TABLE technology (technologyGUID VARCHAR PRIMARY KEY, technologyName VARCHAR, technologyCode VARCHAR,
	technologyDate VARCHAR, technologyType VARCHAR, modelGUID VARCHAR, technologyDesc VARCHAR, loadTime VARCHAR);
INSERT INTO technology VALUES
('T-1', '定影异响处理', 'TB-001', '2018/03/01', '1', 'M-K2048', '<p>更换定影上辊轴承。</p>', '2018/03/01'),
('T-2', '彩色偏移调整', 'TB-002', '2018/04/01', '1', 'M-K3070', '<p>执行 SIM50-10 调整。</p>', '2018/04/01'),
('T-3', '卡纸 J12 联络书', 'RC-001', '2018/02/10', '0', 'M-K2048', '<p>检查纸路传感器。</p>', '2018/02/10'),
('T-4', '显影漏粉联络书', 'RC-002', '2018/05/10', '0', 'M-K3070', '<p>更换显影密封条。</p>', '2018/05/10');

CREATE TABLE repairer (userGUID VARCHAR PRIMARY KEY, repairerName VARCHAR, repairerCode VARCHAR,
	dealerSimpleName VARCHAR, conosleRepairerPhoto VARCHAR);
INSERT INTO repairer VALUES
('U-CARD', ' 杨帆 ', 'R-0009', ' 成都办公 ', 'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mOowAEYhpYEACrVWgHkh76yAAAAAElFTkSuQmCC'),
('U-ALL', '赵敏', 'R-0006', '南京复印', '');
CREATE TABLE repairer_cert (certGUID VARCHAR PRIMARY KEY, userGUID VARCHAR, trainKindName VARCHAR, trainPlanDemo VARCHAR);
INSERT INTO repairer_cert VALUES
('RC-1', 'U-CARD', '黑白机维修认证', '2018年3月 成都'),
('RC-2', 'U-CARD', '彩色机维修认证', '2018年5月 上海'),
('RC-3', 'U-ALL', '黑白机维修认证', '2017年9月 南京');

CREATE TABLE scan_login (uuid VARCHAR, userGUID VARCHAR, imei VARCHAR, scanTime TIMESTAMP);
CREATE TABLE scan_down (uuid VARCHAR, downLink VARCHAR, scanTime TIMESTAMP);

-- chat: agents per consult type, chat groups (isEnd '0' open, '1' ended), tokens of the chat service
CREATE TABLE chat_agent (agentUserID VARCHAR PRIMARY KEY, consultTypeGUID VARCHAR, agentName VARCHAR, online VARCHAR);
INSERT INTO chat_agent VALUES
('A-1', 'CT-1', '客服小王', '1'),
('A-2', 'CT-1', '客服小李', '1'),
('A-3', 'CT-2', '客服小张', '0');
CREATE TABLE chat_group (chatGroupGUID VARCHAR PRIMARY KEY, askUserID VARCHAR, targetID VARCHAR,
	consultTypeGUID VARCHAR, isEnd VARCHAR, startTime TIMESTAMP);
CREATE TABLE chat_token (userId VARCHAR PRIMARY KEY, userName VARCHAR, token VARCHAR);

-- served files: path below the server root (down/, img/, imgbk/, pdf/, apk/)
CREATE TABLE stub_file (path VARCHAR PRIMARY KEY, content VARBINARY);
INSERT INTO stub_file VALUES
('img/grade1.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da6338a1a18115310c2d0900825d4601176289750000000049454e44ae426082'),
('img/grade2.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63d008388115310c2d09001a995001bca8690f0000000049454e44ae426082'),
('img/m2048.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63d058608315310c2d0900613f4101e52bee120000000049454e44ae426082'),
('img/m3070.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63d008388115310c2d09001a995001bca8690f0000000049454e44ae426082'),
('img/m4070.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da6338a1a18115310c2d0900825d4601176289750000000049454e44ae426082'),
('img/comp1.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da6338a1a18115310c2d0900825d4601176289750000000049454e44ae426082'),
('img/comp2.png', X'89504e470d0a1a0a0000000d49484452000000080000000808020000004b6d29dc000000114944415478da63d008388115310c2d09001a995001bca8690f0000000049454e44ae426082'),
('down/drivers/mx2048_win10.zip', CAST('sample driver package MX-2048N Win10' AS VARBINARY)),
('down/drivers/mx2048_fw205.zip', CAST('sample firmware MX-2048N V2.05' AS VARBINARY)),
('down/drivers/mx3070_scan.zip', CAST('sample scan driver MX-3070N' AS VARBINARY)),
('pdf/sample.pdf', X'255044462d312e340a312030206f626a0a3c3c202f54797065202f436174616c6f67202f5061676573203220302052203e3e0a656e646f626a0a322030206f626a0a3c3c202f54797065202f5061676573202f4b696473205b33203020525d202f436f756e742031203e3e0a656e646f626a0a332030206f626a0a3c3c202f54797065202f50616765202f506172656e74203220302052202f4d65646961426f78205b30203020323030203130305d202f436f6e74656e7473203420302052202f5265736f7572636573203c3c202f466f6e74203c3c202f4631203520302052203e3e203e3e203e3e0a656e646f626a0a342030206f626a0a3c3c202f4c656e677468203438203e3e0a73747265616d0a4254202f4631203134205466203230203530205464202853616d706c65206d616e75616c20706167652920546a2045540a656e6473747265616d0a656e646f626a0a352030206f626a0a3c3c202f54797065202f466f6e74202f53756274797065202f5479706531202f42617365466f6e74202f48656c766574696361203e3e0a656e646f626a0a787265660a3020360a303030303030303030302036353533352066200a30303030303030303039203030303030206e200a30303030303030303538203030303030206e200a30303030303030313135203030303030206e200a30303030303030323431203030303030206e200a30303030303030333339203030303030206e200a747261696c65720a3c3c202f53697a652036202f526f6f74203120302052203e3e0a7374617274787265660a3430390a2525454f460a'),
('apk/sescopg.apk', CAST('sample update package' AS VARBINARY));
