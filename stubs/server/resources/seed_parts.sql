-- Stand-in data for the parts catalogue (components and parts beyond seed.sql, repair kits) and
-- for the knowledge-base search of consumables and optional units. Sample rows only.

ALTER TABLE components ADD COLUMN componentCode VARCHAR DEFAULT '';
UPDATE components SET componentCode = 'A-' || componentGUID;
INSERT INTO components VALUES
('C-4', 'M-P2048', '', '搓纸单元', 'comp2.png', '1', 'A-C-4'),
('C-5', 'M-P3070', '', '转印单元', 'comp1.png', '2', 'A-C-5'),
('C-6', 'M-P2048', 'O-1', '纸盒升降', 'comp2.png', '1', 'A-C-6');
INSERT INTO parts VALUES
('P-6', 'C-3', '2', 'NGERH2049FCN1', '纸盒中间齿轮', '28', 'C', '1', 'C'),
('P-7', 'C-4', '1', 'NROLR2048PCZZ', '搓纸辊', '60', 'B', '1', 'B'),
('P-8', 'C-4', '2', 'NROLR2049PCZZ', '分页辊', '55', 'B', '1', 'B'),
('P-9', 'C-5', '1', 'CBELT3070TCZZ', '转印带', '680', 'A', '1', 'A'),
('P-10', 'C-5', '2', 'NROLR3070TCZZ', '二次转印辊', '210', 'A', '1', 'A'),
('P-11', 'C-6', '1', 'MSPRC2048LCN1', '升降弹簧', '8', 'C', '2', 'C'),
('P-12', 'C-6', '2', 'PMOTR2048LCN1', '升降电机', '150', 'B', '1', 'B');

-- repair kits of parts-catalogue models
CREATE TABLE repairkit (repairkitGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, repairkitName VARCHAR, repairkitCode VARCHAR,
	repairkitDemo VARCHAR);
INSERT INTO repairkit VALUES
('RK-1', 'M-P2048', '定影维修包', 'MX-204FU', '定影单元常用更换件'),
('RK-2', 'M-P2048', '搓纸维修包', 'MX-204PK', '搓纸与分页组件'),
('RK-3', 'M-P4070', '显影维修包', 'MX-407DV', '显影单元常用更换件');
CREATE TABLE repairpart (repairpartGUID VARCHAR PRIMARY KEY, repairkitGUID VARCHAR, repairpartCode VARCHAR, repairpartName VARCHAR,
	repairpartNum VARCHAR, repairpartDemo VARCHAR);
INSERT INTO repairpart VALUES
('RP-1', 'RK-1', 'NROLR1234FCZZ', '定影上辊', '1', ''),
('RP-2', 'RK-1', 'NROLR1235FCZZ', '定影下辊', '1', ''),
('RP-3', 'RK-2', 'NROLR2048PCZZ', '搓纸辊', '2', ''),
('RP-4', 'RK-2', 'NROLR2049PCZZ', '分页辊', '2', ''),
('RP-5', 'RK-3', 'CDEVL4070ACZZ', '显影辊', '1', ''),
('RP-6', 'RK-3', 'CDEVL4071ACZZ', '显影刮刀', '1', '');

-- consumables and optional units of knowledge-centre models (KB search)
CREATE TABLE kb_expendable (expendableGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, expendableNo VARCHAR, expendableCode VARCHAR,
	expendableName VARCHAR, expendableLife VARCHAR, expendableDemo VARCHAR);
INSERT INTO kb_expendable VALUES
('E-1', 'M-K2048', '1', 'MX-235CT', '黑色墨粉盒', '16000页', '按5%覆盖率'),
('E-2', 'M-K3070', '1', 'MX-235CT', '黑色墨粉盒', '16000页', '与2048通用'),
('E-3', 'M-K3070', '2', 'MX-36NTCA', '青色墨粉盒', '15000页', '按5%覆盖率'),
('E-4', 'M-K4070', '1', 'MX-607DR', '感光鼓', '100000页', '定期更换');
CREATE TABLE kb_model_optional (modeloptionalGUID VARCHAR PRIMARY KEY, modelGUID VARCHAR, optionalCode VARCHAR, optionalName VARCHAR,
	optionalType VARCHAR, optionalDemo VARCHAR);
INSERT INTO kb_model_optional VALUES
('MO-1', 'M-K2048', 'MX-DE25', '纸盒单元', '供纸', '500页纸盒'),
('MO-2', 'M-K3070', 'MX-DE25', '纸盒单元', '供纸', '500页纸盒，需底座'),
('MO-3', 'M-K3070', 'MX-FN27', '装订单元', '出纸', '内置装订'),
('MO-4', 'M-K4070', 'MX-LC17', '大容量纸盒', '供纸', '3000页');
