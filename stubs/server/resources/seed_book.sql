-- Stand-in data for the web service's repair booking and points program (stubs/server BookOps). Sample rows only.
-- Dates the app parses: event startDate/endDate and gift endTime as yyyy-MM-dd; install window as yyyy/MM/dd.
CREATE TABLE bk_event_notice (eventNoticeGUID VARCHAR PRIMARY KEY, eventNoticeTitle VARCHAR, eventNoticeContent VARCHAR,
	startDate VARCHAR, endDate VARCHAR, pubTime VARCHAR);
INSERT INTO bk_event_notice VALUES
('EV-1', '彩色机安装回访活动', '安装或回访彩色机，填报安机单可得积分', '2018-01-01', '2099-12-31', '2018-01-01 09:00:00'),
('EV-2', '春季保养活动', '春季保养填报，已结束', '2018-03-01', '2018-06-30', '2018-02-20 09:00:00'),
('EV-3', '年度装机活动', '下一期装机活动，尚未开始', '2098-01-01', '2099-12-31', '2017-12-01 09:00:00');

-- machines of an event; is_install '1' = install date must lie in the window; trackDate = last day a follow-up is taken
CREATE TABLE bk_model (modelGUID VARCHAR, eventNoticeGUID VARCHAR, modelCode VARCHAR, is_install VARCHAR,
	installSatrtDate VARCHAR, installEndDate VARCHAR, trackDate VARCHAR, IS_SIM22_6 VARCHAR, modelType VARCHAR);
INSERT INTO bk_model VALUES
('BM-1', 'EV-1', 'MX-2048N', '0', '', '', '2099-12-31', '0', '0'),
('BM-2', 'EV-1', 'MX-3070N', '1', '2018/01/01', '2099/12/31', '2099-12-31', '1', '1'),
('BM-3', 'EV-1', 'MX-4070N', '1', '2018/01/01', '2018/12/31', '2018-12-31', '0', '1'),
('BM-1', 'EV-2', 'MX-2048N', '0', '', '', '2018-12-31', '0', '0'),
('BM-2', 'EV-3', 'MX-3070N', '0', '', '', '2099-12-31', '1', '1');

CREATE TABLE bk_optional (OPTIONALGUID VARCHAR, eventNoticeGUID VARCHAR, OPTIONALCODE VARCHAR);
INSERT INTO bk_optional VALUES
('OP-1', 'EV-1', 'MX-DE25'), ('OP-2', 'EV-1', 'MX-FN27'), ('OP-3', 'EV-1', 'MX-RB25'),
('OP-1', 'EV-2', 'MX-DE25'), ('OP-4', 'EV-2', 'MX-LC17');

-- fault item groups; is_FaultDemo / is_FaultPic '0' = the note / photo box is shown
CREATE TABLE bk_fault_group (faultGroupGUID VARCHAR PRIMARY KEY, eventNoticeGUID VARCHAR, faultGroupName VARCHAR,
	ItemSetName VARCHAR, itemNames VARCHAR, is_FaultDemo VARCHAR, is_FaultPic VARCHAR, elucidation VARCHAR, sortNo INT);
INSERT INTO bk_fault_group VALUES
('FG-1', 'EV-1', '定影故障', '故障部位', '定影辊,加热灯,热敏电阻', '0', '0', '请拍摄故障部位', 1),
('FG-2', 'EV-1', '供纸故障', '故障现象', '卡纸,双张,不进纸', '0', '1', '', 2),
('FG-3', 'EV-2', '显影故障', '故障现象', '底灰,漏粉', '0', '0', '', 1),
('FG-4', 'EV-2', '扫描故障', '故障现象', '条纹,偏色', '1', '1', '', 2);

-- installation records; codes: visitType 0 装机/1 维修/2 保养, installSataus 0 正常/1 故障, is_audit 0 待评分/1 通过/2 驳回
CREATE TABLE bk_model_book (modelBookGUID VARCHAR PRIMARY KEY, eventNoticeGUID VARCHAR, modelGUID VARCHAR, modelCode VARCHAR,
	makeNum VARCHAR, userNature VARCHAR, userEnvironment VARCHAR, copyBlackWhiteNum VARCHAR, copyColorNum VARCHAR,
	cardNum VARCHAR, installTime VARCHAR, optionalData VARCHAR, visitType VARCHAR, installSataus VARCHAR,
	paperBrandFiles VARCHAR, sim226Files VARCHAR, addUser VARCHAR, addTime VARCHAR, is_audit VARCHAR, auditUser VARCHAR,
	auditDemo VARCHAR, is_Important VARCHAR);
INSERT INTO bk_model_book VALUES
('MB-1', 'EV-1', 'BM-1', 'MX-2048N', '35012345', '企业', '办公室', '12000', '', '2', '2018-3-1', 'MX-DE25', '0', '0',
	'20180301101010123.jpg', '', 'U-BOOK', '2018-03-01 10:10:10', '1', '张审核', '资料齐全', '1'),
('MB-2', 'EV-1', 'BM-2', 'MX-3070N', '36054321', '学校', '办公室', '8000', '3000', '5', '2018-4-2', 'MX-DE25;MX-FN27', '1', '1',
	'20180402093000456.jpg', '20180402093000789.jpg', 'U-BOOK', '2018-04-02 09:30:00', '0', '', '', '0'),
('MB-3', 'EV-2', 'BM-1', 'MX-2048N', '35099999', '医院', '门市', '5000', '', '0', '2018-5-6', '', '2', '0',
	'20180506080000111.jpg', '', 'U-BOOK', '2018-05-06 08:00:00', '2', '张审核', '照片不清晰', '0'),
('MB-4', 'EV-1', 'BM-1', 'MX-2048N', '35077777', '企业', '车间', '3000', '', '1', '2018-6-1', '', '0', '0',
	'20180601120000222.jpg', '', 'U-ALL', '2018-06-01 12:00:00', '1', '张审核', '', '0'),
('MB-5', 'EV-1', 'BM-3', 'MX-4070N', '37012345', '政府', '办公室', '20000', '6000', '1', '2018-2-1', '', '0', '0',
	'20180301101010123.jpg', '', 'U-BOOK', '2018-02-01 16:00:00', '1', '张审核', '', '0');

-- follow-up visits; is_fault 0 正常/1 故障
CREATE TABLE bk_track_book (trackBookGUID VARCHAR PRIMARY KEY, modelBookGUID VARCHAR, VisitTime VARCHAR,
	copyBlackWhiteNum VARCHAR, copyColorNum VARCHAR, cardNum VARCHAR, userBackDemo VARCHAR, sim226Files VARCHAR,
	addUser VARCHAR, addTime VARCHAR, is_fault VARCHAR, is_audit VARCHAR, auditDemo VARCHAR);
INSERT INTO bk_track_book VALUES
('TB-1', 'MB-1', '2018-5-10', '15000', '', '1', '客户满意', '', 'U-BOOK', '2018-05-10 14:00:00', '0', '1', '回访及时'),
('TB-2', 'MB-1', '2018-7-12', '18000', '', '3', '偶有卡纸', '', 'U-BOOK', '2018-07-12 15:00:00', '1', '0', '');

-- fault items of a record (parentGUID = the model book or the track book they belong to)
CREATE TABLE bk_fault_book (faultBookGUID VARCHAR PRIMARY KEY, modelBookGUID VARCHAR, parentGUID VARCHAR,
	faultBookTypeGUID VARCHAR, faultBookTypeName VARCHAR, ItemSetName VARCHAR, ItemSetValue VARCHAR, faultDemo VARCHAR,
	fileNames VARCHAR, addTime VARCHAR, addUser VARCHAR, sortNo INT);
INSERT INTO bk_fault_book VALUES
('FB-1', 'MB-2', 'MB-2', 'FG-1', '定影故障', '故障部位', '加热灯', '加热灯不亮', '20180402093001000.jpg', '2018-04-02 09:30:00', 'U-BOOK', 1),
('FB-2', 'MB-2', 'MB-2', '', '处理过程', '', '', '更换加热灯后正常', '', '2018-04-02 09:30:00', 'U-BOOK', 2),
('FB-3', 'MB-1', 'TB-2', 'FG-2', '供纸故障', '故障现象', '卡纸', '纸盒二卡纸', '', '2018-07-12 15:00:00', 'U-BOOK', 1);

-- gift catalogue; imgPic is a path on this server (answered as an absolute URL); is_purch '1' = one per user
CREATE TABLE bk_forlib (forLibGUID VARCHAR PRIMARY KEY, forLibName VARCHAR, forScore VARCHAR, moreCount VARCHAR,
	endTime VARCHAR, imgPic VARCHAR, is_purch VARCHAR, pubTime VARCHAR, forLibDesc VARCHAR);
INSERT INTO bk_forlib VALUES
('FL-1', '保温杯', '300', '20', '2099-12-31', 'img/gift1.png', '0', '2018-03-01 09:00:00', '不锈钢保温杯500ml'),
('FL-2', '移动电源', '1000', '5', '2099-12-31', 'img/gift2.png', '1', '2018-03-02 09:00:00', '10000mAh，每人限兑一件'),
('FL-3', '台历', '100', '50', '2018-01-31', 'img/gift3.png', '0', '2017-12-01 09:00:00', '2018年台历'),
('FL-4', '雨伞', '300', '0', '2099-12-31', 'img/gift4.png', '0', '2018-02-01 09:00:00', '折叠雨伞');

CREATE TABLE bk_order (orderGUID VARCHAR PRIMARY KEY, userGUID VARCHAR, forLibGUID VARCHAR, orderDate VARCHAR,
	forLibName VARCHAR, forScore VARCHAR, orderCount VARCHAR, shipUserName VARCHAR, shipAddress VARCHAR,
	shipPhoneNum VARCHAR, shipPostCode VARCHAR, auditDemo VARCHAR);
INSERT INTO bk_order VALUES
('OR-1', 'U-BOOK', 'FL-1', '2018-04-10 10:00:00', '保温杯', '300', '1', '陈静', '杭州市西湖区5号', '13800000005', '310000', '已发货 顺丰SF3000001'),
('OR-2', 'U-BOOK', 'FL-4', '2018-05-01 11:00:00', '雨伞', '300', '1', '陈静', '杭州市西湖区5号', '13800000005', '', '待发货');

-- points ledger: each user's rows add up to app_user.totalScore
CREATE TABLE bk_integral_use (integralUseGUID VARCHAR PRIMARY KEY, userGUID VARCHAR, integraUseNum VARCHAR,
	integraUseDemo VARCHAR, execTIME VARCHAR);
INSERT INTO bk_integral_use VALUES
('IU-1', 'U-BOOK', '+1000', '安机单审核通过：MX-2048N 35012345', '2018-03-05 09:00:00'),
('IU-2', 'U-BOOK', '+800', '跟机单审核通过：MX-2048N 35012345', '2018-05-12 09:00:00'),
('IU-3', 'U-BOOK', '-300', '兑换礼品：保温杯×1', '2018-04-10 10:00:00'),
('IU-4', 'U-BOOK', '-300', '兑换礼品：雨伞×1', '2018-05-01 11:00:00'),
('IU-5', 'U-ALL', '+500', '安机单审核通过：MX-2048N 35077777', '2018-06-05 09:00:00'),
('IU-6', 'U-ALL', '+300', '活动奖励', '2018-06-06 09:00:00');

INSERT INTO stub_file VALUES
('img/gift1.png', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da6390697bf71f1f6618190a0012d4a3c1a56035420000000049454e44ae426082'),
('img/gift2.png', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000134944415478da63f83f93e13f3ecc30321400009023a5c1cd4d6ea40000000049454e44ae426082'),
('img/gift3.png', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da63d05c9bf81f1f6618190a00b4808d81e28d8cd70000000049454e44ae426082'),
('img/gift4.png', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da6338636cfc1f1f6618190a0043208c41f8a2e1710000000049454e44ae426082'),
('imgbk/20180301101010123.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da6390697bf71f1f6618190a0012d4a3c1a56035420000000049454e44ae426082'),
('imgbk/20180402093000456.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000134944415478da63f83f93e13f3ecc30321400009023a5c1cd4d6ea40000000049454e44ae426082'),
('imgbk/20180402093000789.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da63d05c9bf81f1f6618190a00b4808d81e28d8cd70000000049454e44ae426082'),
('imgbk/20180402093001000.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da6338636cfc1f1f6618190a0043208c41f8a2e1710000000049454e44ae426082'),
('imgbk/20180506080000111.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000124944415478da6390697bf71f1f6618190a0012d4a3c1a56035420000000049454e44ae426082'),
('imgbk/20180601120000222.jpg', X'89504e470d0a1a0a0000000d4948445200000008000000080806000000c40fbe8b000000134944415478da63f83f93e13f3ecc30321400009023a5c1cd4d6ea40000000049454e44ae426082');
