-- Stand-in data for the knowledge-base operations of the model support module (stubs/server KbOps).
-- Knowledge-centre models M-K2048 and M-K3070 (table models of seed.sql). Sample rows only.

-- section rights (menu codes of SupportFragment): U-SUPPORT sees every section, U-BOUND only repair guide and cases
CREATE TABLE kb_user_right (userGUID VARCHAR, menuCode VARCHAR);
INSERT INTO kb_user_right VALUES
('U-SUPPORT', '1101'), ('U-SUPPORT', '1102'), ('U-SUPPORT', '110101'), ('U-SUPPORT', '110102'), ('U-SUPPORT', '110103'),
('U-SUPPORT', '110104'), ('U-SUPPORT', '110105'), ('U-SUPPORT', '110201'), ('U-SUPPORT', '110202'),
('U-BOUND', '110102'), ('U-BOUND', '110201');

-- case categories: categoryParent '0' = group, else the group's categoryGUID
CREATE TABLE kb_category (categoryGUID VARCHAR PRIMARY KEY, categoryName VARCHAR, categoryOrder VARCHAR, categoryStatus VARCHAR,
	categoryParent VARCHAR, modelGUID VARCHAR);
INSERT INTO kb_category VALUES
('CG-1', '定影', '1', '1', '0', 'M-K2048'),
('CG-2', '纸路', '2', '1', '0', 'M-K2048'),
('CG-3', '显影', '3', '1', '0', 'M-K2048'),
('CG-4', '扫描', '4', '1', '0', 'M-K2048'),
('CG-11', '异响', '5', '1', 'CG-1', 'M-K2048'),
('CG-12', '温度异常', '6', '1', 'CG-1', 'M-K2048'),
('CG-21', '卡纸', '7', '1', 'CG-2', 'M-K2048'),
('CG-5', '图像', '1', '1', '0', 'M-K3070'),
('CG-51', '偏色', '2', '1', 'CG-5', 'M-K3070'),
('CG-52', '底灰', '3', '1', 'CG-5', 'M-K3070'),
('CG-6', '转印', '4', '1', '0', 'M-K3070'),
('CG-61', '转印不良', '5', '1', 'CG-6', 'M-K3070');

-- cases; caseImage (comma-separated) and caseOpertionFile are paths below the server root, sent as absolute URLs;
-- caseMethodLink = technologyGUID, caseOpertionLink/caseOpertionModel = manualGUID/modelGUID of a repair-guide page
CREATE TABLE kb_case (caseGUID VARCHAR PRIMARY KEY, categoryGUID VARCHAR, modelGUID VARCHAR, caseName VARCHAR, caseDate VARCHAR,
	caseFeatrue VARCHAR, caseImage VARCHAR, caseReason VARCHAR, caseMethod VARCHAR, caeOpertion VARCHAR, caseMethodLink VARCHAR,
	caseOpertionFile VARCHAR, caseOpertionLink VARCHAR, caseOpertionModel VARCHAR);
INSERT INTO kb_case VALUES
('CS-1', 'CG-11', 'M-K2048', '定影部运转时有咔哒声', '2018/04/02', '复印时定影部有周期性异响', 'img/case1.png,img/case2.png',
	'定影上辊轴承磨损', '更换定影上辊轴承', '拆下定影单元后更换轴承', 'T-1', 'down/case/fix1.doc', 'MA-4', 'M-K2048'),
('CS-2', 'CG-11', 'M-K2048', '定影齿轮异响', '2018/04/10', '启动时定影驱动齿轮异响', 'img/case2.png',
	'齿轮缺油', '齿轮加注润滑脂', '按保养手册加注', '', '', '', ''),
('CS-3', 'CG-21', 'M-K2048', '纸盒 1 进纸卡纸', '2018/03/20', '纸盒 1 频繁卡纸 J12', 'img/case1.png',
	'搓纸轮磨损', '更换搓纸轮', '更换纸盒 1 搓纸轮组件', 'T-3', '', '', ''),
('CS-4', 'CG-51', 'M-K3070', '整体偏青', '2018/05/01', '彩色复印整体偏青', 'img/case1.png',
	'色彩校正数据异常', '执行自动色彩校正', '进入 SIM46 执行校正', 'T-2', '', '', ''),
('CS-5', 'CG-51', 'M-K3070', '彩色文字偏红', '2018/05/08', '彩色文字边缘偏红', 'img/case2.png',
	'品红显影偏压偏高', '调整显影偏压', '进入 SIM44 调整偏压', '', '', 'MA-13', 'M-K3070');

-- repair-guide tree: manualcata = first level (cataSoft), twoType/threeType the lower levels, soft the order inside;
-- isRelation '1' opens the fault / simulation code or adjustment list named by the most specific level
CREATE TABLE kb_manual (manualGUID VARCHAR PRIMARY KEY, manualcataGUID VARCHAR, manualcataName VARCHAR, cataSoft VARCHAR,
	modelGUID VARCHAR, twoType VARCHAR, threeType VARCHAR, manualContent VARCHAR, isRelation VARCHAR, soft VARCHAR, pdfFileName VARCHAR);
INSERT INTO kb_manual VALUES
('MA-1', 'MC-1', '代码一览', '1', 'M-K2048', '故障代码', '', '', '1', '1', ''),
('MA-2', 'MC-1', '代码一览', '1', 'M-K2048', '模拟代码', '', '', '1', '2', ''),
('MA-3', 'MC-1', '代码一览', '1', 'M-K2048', '调整与设定', '', '', '1', '3', ''),
('MA-4', 'MC-2', '定影部', '2', 'M-K2048', '定影单元拆装', '', '<p>拆下后盖，取出定影单元。</p>', '0', '1', ''),
('MA-5', 'MC-2', '定影部', '2', 'M-K2048', '定影温度', '传感器检查', '', '0', '2', 'sample.pdf'),
('MA-6', 'MC-2', '定影部', '2', 'M-K2048', '定影温度', '加热灯检查', '<p>测量加热灯电阻。</p>', '0', '3', ''),
('MA-7', 'MC-3', '纸路', '3', 'M-K2048', '搓纸轮更换', '', '<p>更换纸盒搓纸轮。</p>', '0', '1', ''),
('MA-8', 'MC-4', '显影部', '4', 'M-K2048', '显影剂更换', '', '<p>更换显影剂。</p>', '0', '1', ''),
('MA-9', 'MC-5', '扫描部', '5', 'M-K2048', '镜头清洁', '', '<p>清洁扫描镜头。</p>', '0', '1', ''),
('MA-10', 'MC-6', '电路', '6', 'M-K2048', '主板更换', '', '<p>更换主控板。</p>', '0', '1', ''),
('MA-11', 'MC-7', '保养', '7', 'M-K2048', '定期保养', '', '<p>每 10 万张保养一次。</p>', '0', '1', ''),
('MA-12', 'MC-8', '代码一览', '1', 'M-K3070', '故障代码', '', '', '1', '1', ''),
('MA-13', 'MC-9', '转印部', '2', 'M-K3070', '转印带更换', '', '<p>更换转印带。</p>', '0', '1', '');

CREATE TABLE kb_fault_code (faultCodeGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, faultCode VARCHAR, faultSonCode VARCHAR,
	faultCodeContent VARCHAR, interfixContent VARCHAR, faultCodeReason VARCHAR, faultCheckRepair VARCHAR, faultCodeSoft VARCHAR);
INSERT INTO kb_fault_code VALUES
('FC-1', 'M-K2048', 'H3', '00', '定影温度过高', '定影部', '热敏电阻不良', '检查热敏电阻与加热灯', '1'),
('FC-2', 'M-K2048', 'H3', '01', '定影温度过高（后侧）', '定影部', '后侧热敏电阻不良', '检查后侧热敏电阻', '2'),
('FC-3', 'M-K2048', 'L4', '01', '主电机锁定', '驱动部', '主电机不良', '更换主电机', '3'),
('FC-4', 'M-K3070', 'F2', '40', '调色剂浓度传感器异常', '显影部', '传感器脏污', '清洁传感器', '1'),
('FC-5', 'M-K3070', 'F2', '41', '调色剂浓度传感器异常（青）', '显影部', '传感器不良', '更换传感器', '2');

-- links of a fault code: linkType 1 case (ID = caseGUID), 2 technical bulletin, 3 service letter (ID = technologyGUID)
CREATE TABLE kb_fault_link (faultCodeGUID VARCHAR, ID VARCHAR, Name VARCHAR, linkType VARCHAR);
INSERT INTO kb_fault_link VALUES
('FC-1', 'CS-1', '定影部运转时有咔哒声', '1'),
('FC-1', 'T-1', '定影异响处理', '2'),
('FC-1', 'T-3', '卡纸 J12 联络书', '3'),
('FC-4', 'CS-4', '整体偏青', '1');

CREATE TABLE kb_simulation_code (simulationCodeGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, simulationCode VARCHAR,
	simulationSonCode VARCHAR, interfixContent VARCHAR, simulationCodeFun VARCHAR, simulationCodeCon VARCHAR,
	simulationCodeSoft VARCHAR, simulationCodeContent VARCHAR);
INSERT INTO kb_simulation_code VALUES
('SC-1', 'M-K2048', '43', '01', '定影部', '定影温度设定', '<p>设定定影温度。</p>', '1', '定影'),
('SC-2', 'M-K2048', '43', '02', '定影部', '定影速度设定', '<p>设定定影速度。</p>', '2', '定影'),
('SC-3', 'M-K2048', '50', '10', '图像', '图像位置调整', '<p>调整图像起始位置。</p>', '3', '图像位置'),
('SC-4', 'M-K3070', '46', '24', '图像', '自动色彩校正', '<p>执行自动色彩校正。</p>', '1', '色彩'),
('SC-5', 'M-K3070', '46', '25', '图像', '手动色彩校正', '<p>执行手动色彩校正。</p>', '2', '色彩');

CREATE TABLE kb_adjust_setting (adjustSettingGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, adjustSettingCode VARCHAR,
	adjustSettingDesc VARCHAR, adjustSettingSonCode VARCHAR, adjustSettingsonDesc VARCHAR, simCode VARCHAR,
	adjustSettingContent VARCHAR, simulationCodeSoft VARCHAR);
INSERT INTO kb_adjust_setting VALUES
('AS-1', 'M-K2048', 'ADJ1', '图像位置调整', '1', '主扫描方向', 'SIM50-10', '<p>调整主扫描方向位置。</p>', '1'),
('AS-2', 'M-K2048', 'ADJ1', '图像位置调整', '2', '副扫描方向', 'SIM50-10', '<p>调整副扫描方向位置。</p>', '2'),
('AS-3', 'M-K2048', 'ADJ2', '定影温度调整', '1', '待机温度', 'SIM43-01', '<p>调整待机温度。</p>', '3'),
('AS-4', 'M-K3070', 'ADJ5', '色彩校正', '1', '自动校正', 'SIM46-24', '<p>执行自动校正。</p>', '1'),
('AS-5', 'M-K3070', 'ADJ5', '色彩校正', '2', '手动校正', 'SIM46-25', '<p>执行手动校正。</p>', '2');

CREATE TABLE kb_install_manual (InstallManualGUID VARCHAR PRIMARY KEY, oneType VARCHAR, twoType VARCHAR, installManualContent VARCHAR,
	modelGUID VARCHAR, soft VARCHAR, pdfFileName VARCHAR);
INSERT INTO kb_install_manual VALUES
('IM-1', '主机安装', '开箱检查', '<p>核对随机附件。</p>', 'M-K2048', '1', ''),
('IM-2', '主机安装', '连接电源', '', 'M-K2048', '2', 'sample.pdf'),
('IM-3', '选购件安装', '纸盒单元', '<p>将纸盒单元置于主机下方。</p>', 'M-K2048', '3', ''),
('IM-4', '主机安装', '开箱检查', '<p>核对随机附件。</p>', 'M-K3070', '1', ''),
('IM-5', '选购件安装', '装订单元', '<p>安装装订单元。</p>', 'M-K3070', '2', '');

-- replacement parts: optionalPartNo groups them, oneType is the detail title
CREATE TABLE kb_optional_part (optionalPartGUID VARCHAR PRIMARY KEY, optionalPartNo VARCHAR, optionalPartName VARCHAR, oneType VARCHAR,
	modelGUID VARCHAR, soft VARCHAR, optionalPartContent VARCHAR, pdfFileName VARCHAR);
INSERT INTO kb_optional_part VALUES
('OP-1', 'MX-DE25', '纸盒搓纸轮', '纸盒单元', 'M-K2048', '1', '<p>纸盒搓纸轮替换说明。</p>', ''),
('OP-2', 'MX-DE25', '纸盒分离垫', '纸盒单元', 'M-K2048', '2', '', 'sample.pdf'),
('OP-3', 'MX-FN27', '装订针盒', '装订单元', 'M-K2048', '3', '<p>装订针盒替换说明。</p>', ''),
('OP-4', 'MX-LC17', '大容量纸盒搓纸轮', '大容量纸盒', 'M-K3070', '1', '<p>搓纸轮替换说明。</p>', ''),
('OP-5', 'MX-LC17', '大容量纸盒分离垫', '大容量纸盒', 'M-K3070', '2', '<p>分离垫替换说明。</p>', '');

CREATE TABLE kb_model_par (parGUIDmodelParGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, modelParDesc VARCHAR, sendTime VARCHAR,
	isSend VARCHAR, pdfFileName VARCHAR);
INSERT INTO kb_model_par VALUES
('MP-1', 'M-K2048', '<p>复印速度 20 张/分钟，最大幅面 A3。</p>', '2018/01/10', '1', ''),
('MP-2', 'M-K3070', '', '2018/01/10', '1', 'sample.pdf');

-- unread counts of the "new" badges: ID 1 repair guide, 2 install manual, 3 replacement parts, 4 cases,
-- 5 technical bulletins, 6 service letters, 7 drivers
CREATE TABLE kb_prompt (ID INT, modelGUID VARCHAR, userGUID VARCHAR, notNumber INT);
INSERT INTO kb_prompt VALUES
(1, 'M-K2048', 'U-SUPPORT', 2), (2, 'M-K2048', 'U-SUPPORT', 1), (3, 'M-K2048', 'U-SUPPORT', 1), (4, 'M-K2048', 'U-SUPPORT', 3),
(5, 'M-K2048', 'U-SUPPORT', 1), (6, 'M-K2048', 'U-SUPPORT', 0), (7, 'M-K2048', 'U-SUPPORT', 2),
(1, 'M-K3070', 'U-SUPPORT', 1), (4, 'M-K3070', 'U-SUPPORT', 1);

-- more drivers and technical documents of the knowledge-centre models, kept apart from the general lists
-- (drive, technology of seed.sql); the knowledge-base operations read both
CREATE TABLE kb_drive AS SELECT * FROM drive WHERE 1 = 0;
INSERT INTO kb_drive VALUES
('D-4', 'M-K3070', 'MX-3070N 打印驱动 Win10', '1', 'drivers/mx3070_win10.zip', 'mx3070_win10.zip', '3072000', '2018/05/20');
CREATE TABLE kb_technology AS SELECT * FROM technology WHERE 1 = 0;
INSERT INTO kb_technology VALUES
('T-5', '定影温度报警处理', 'TB-003', '2018/05/05', '1', 'M-K2048', '<p>检查定影热敏电阻。</p>', '2018/05/05'),
('T-6', '纸盒异响联络书', 'RC-003', '2018/05/12', '0', 'M-K2048', '<p>检查纸盒驱动齿轮。</p>', '2018/05/12'),
('T-7', '转印不良处理', 'TB-004', '2018/05/15', '1', 'M-K3070', '<p>更换转印带。</p>', '2018/05/15'),
('T-8', '扫描条纹联络书', 'RC-004', '2018/05/18', '0', 'M-K3070', '<p>清洁扫描玻璃。</p>', '2018/05/18');

INSERT INTO stub_file VALUES
('img/case1.png', X'89504e470d0a1a0a0000000d49484452000000100000001008060000001ff3ff61000000194944415478da6390cbbff99f12cc306ac0a801a3060c170300ee65651f1288de230000000049454e44ae426082'),
('img/case2.png', X'89504e470d0a1a0a0000000d4948445200000018000000180806000000e0773df8000000554944415478da6398376f1e0311f83f0e4c502f3986926419b50cc76909350dc76a09b50dc7b0841686a358422bc3e1960c0f0bfed3128f5a30422c18cd68445940f3c28e2ec5355d2a1cba549974a9f4a9d66c01005d09e90cca2766dc0000000049454e44ae426082'),
('down/case/fix1.doc', CAST('sample repair note' AS VARBINARY)),
('down/drivers/mx3070_win10.zip', CAST('sample driver package MX-3070N Win10' AS VARBINARY));
