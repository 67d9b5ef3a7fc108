-- Stand-in data for the web service's return cards (stubs/server CardOps). Sample rows only.
CREATE TABLE card_info (cardGUID VARCHAR PRIMARY KEY, CreateInfoMan VARCHAR, CustomName VARCHAR, CustomRelator VARCHAR,
	PostCode VARCHAR, LinkAddress VARCHAR, LinkPhone VARCHAR, LinkMobile VARCHAR, SaleStore VARCHAR, ModelName VARCHAR,
	serialNumber VARCHAR, SaleDate VARCHAR, SaleStoreName VARCHAR, EnterDate VARCHAR, SubStoreID VARCHAR,
	RepairStoreName VARCHAR, CardDesc VARCHAR, ExpressCompany VARCHAR, ExpressCode VARCHAR, OptionalModel1 VARCHAR,
	OptionalNum1 VARCHAR, OptionalModel2 VARCHAR, OptionalNum2 VARCHAR, imagePath VARCHAR, createTime TIMESTAMP);
INSERT INTO card_info VALUES
('CARD-1', '成都办公科技', '成都某律师事务所', '何先生', '610041', '成都市武侯区12号', '028-5550201', '13900000001', '成都办公认定店',
	'MX-2048N', '85012345', '2017-6-1', '成都办公销售部', '2018-5-2', 'S-01', '成都维修站', '定影故障返厂', '顺丰', 'SF1000001',
	'MX-DE25', '1', '', '', '', TIMESTAMP '2018-05-02 10:00:00'),
('CARD-2', '南京复印总店', '南京某设计院', '钱女士', '210009', '南京市鼓楼区15号', '025-5550202', '13900000002', '南京认定店',
	'MX-3070N', '86054321', '2016-9-12', '南京销售部', '2018-4-20', 'S-02', '南京维修站', '显影漏粉返厂', '圆通', 'YT2000002',
	'', '', '', '', '', TIMESTAMP '2018-04-20 15:30:00');
