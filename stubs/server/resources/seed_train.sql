-- Stand-in data for the training operations (stubs/server, TrainOps): materials, videos, plans,
-- scores, training types and the applications the app submits. Sample rows only; runs after seed.sql
-- (app_user, stub_file).

-- lang: 1 Chinese, 2 English, 3 Vietnamese, 4 Thai
CREATE TABLE train_material (materialGUID VARCHAR PRIMARY KEY, materialName VARCHAR, materialFile VARCHAR, materialSize VARCHAR,
	loadDate VARCHAR, materialTypeGUID VARCHAR, materialTypeName VARCHAR, sendTime VARCHAR, isSend VARCHAR, loadTime VARCHAR,
	lang VARCHAR);
INSERT INTO train_material VALUES
('TM-1', '复印机基础知识', 'train/copier_basics.pdf', '2097152', '2018/03/01', 'MT-1', '基础培训', '2018/03/01', '1', '2018/03/01 09:00:00', '1'),
('TM-2', '定期保养手册', 'train/maintenance.doc', '51200', '2018/04/10', 'MT-2', '维修培训', '2018/04/10', '1', '2018/04/10 09:00:00', '1'),
('TM-3', 'Copier basics', 'train/copier_basics_en.pdf', '1048576', '2018/03/05', 'MT-1', 'Basics', '2018/03/05', '1', '2018/03/05 09:00:00', '2');

CREATE TABLE train_video (trainVideoGUID VARCHAR PRIMARY KEY, trainVideoName VARCHAR, trainVideoStand VARCHAR, trainVideoHigh VARCHAR,
	trainVideoTime VARCHAR, trainVideoTypeGUID VARCHAR, trainVideoTypeName VARCHAR);
INSERT INTO train_video VALUES
('TV-1', '彩色机安装演示', 'train/video/install_sd.mp4', 'train/video/install_hd.mp4', '2018/05/02 10:00:00', 'VT-1', '安装'),
('TV-2', '卡纸故障排除', 'train/video/jam_sd.mp4', '', '2018/04/20 10:00:00', 'VT-2', '维修'),
('TV-3', '新机型介绍', '', '', '2018/03/15 10:00:00', 'VT-3', '产品');

-- customCode '' = open to every dealer
CREATE TABLE train_plan (trainPlanGUID VARCHAR PRIMARY KEY, trainPlanTitle VARCHAR, trainPlanDate VARCHAR, TrainRegistrDate VARCHAR,
	trainPlanDesc VARCHAR, customCode VARCHAR);
INSERT INTO train_plan VALUES
('TP-1', '2030年春季维修技术培训', '2030/04/15', '2030/04/01', '彩色数码复合机的维修与保养，地点：上海培训中心。', ''),
('TP-2', '2018年新机型培训', '2018/06/20', '2018/06/10', '新机型功能介绍与安装要点。', ''),
('TP-3', '广州网点专场培训', '2030/05/20', '2030/05/10', '广州地区网点的现场培训。', 'C1003'),
('TP-4', '南京网点专场培训', '2030/05/22', '2030/05/12', '南京地区网点的现场培训。', 'C1006');

CREATE TABLE train_type (trainTypeGUID VARCHAR PRIMARY KEY, trainTypeName VARCHAR, sortNo INT);
INSERT INTO train_type VALUES
('TT-1', '黑白机', 1), ('TT-2', '彩色机', 2), ('TT-3', '传真机', 3), ('TT-4', '软件', 4);

CREATE TABLE train_score (trainScoreGUID VARCHAR PRIMARY KEY, trainTypeGUID VARCHAR, trainScoreMan VARCHAR, trainDate VARCHAR,
	trainLecturer VARCHAR, trainLecturerGrade VARCHAR, trainAddress VARCHAR, attendance VARCHAR, theory VARCHAR, operate VARCHAR,
	total VARCHAR, evaluate VARCHAR, advice VARCHAR);
INSERT INTO train_score VALUES
('TS-1', 'TT-2', 'U-TRAIN', '2018/05/20', '陈老师', '高级讲师', '广州培训中心', '全勤', '88', '92', '180', '优秀', '继续保持'),
('TS-2', 'TT-1', 'U-TRAIN', '2018/03/12', '林老师', '中级讲师', '广州培训中心', '缺勤1次', '70', '75', '145', '良好', '加强实操'),
('TS-3', 'TT-2', 'U-ALL', '2018/05/21', '陈老师', '高级讲师', '南京培训中心', '全勤', '95', '90', '185', '优秀', '无');

CREATE TABLE train_apply (trainApplyGUID VARCHAR PRIMARY KEY, trainApplyUser VARCHAR, trainApplyReason VARCHAR, trainDate VARCHAR,
	trainAddress VARCHAR, trainShopMan VARCHAR, trainTecturerCheck VARCHAR, trainTecturer VARCHAR, trainModelProvide VARCHAR,
	trainShopNumber VARCHAR, trainNetworkNumber VARCHAR, trainSpecialDemo VARCHAR, trainTypeGUIDs VARCHAR, applyTime TIMESTAMP);

INSERT INTO stub_file VALUES
('down/train/copier_basics.pdf', CAST('%PDF-1.1 sample training material: copier basics' AS VARBINARY)),
('down/train/maintenance.doc', CAST('sample training material: maintenance' AS VARBINARY)),
('down/train/copier_basics_en.pdf', CAST('%PDF-1.1 sample training material: copier basics (en)' AS VARBINARY)),
('down/train/video/install_sd.mp4', CAST('sample video install sd' AS VARBINARY)),
('down/train/video/install_hd.mp4', CAST('sample video install hd' AS VARBINARY)),
('down/train/video/jam_sd.mp4', CAST('sample video jam sd' AS VARBINARY));
