-- Stand-in data for the FAQ and online consultation (FaqOps): consult types (agents are in seed.sql),
-- problem types and problems, one unfinished chat of U-ALL with its messages. Sample rows only.

CREATE TABLE consult_type (consultTypeGUID VARCHAR PRIMARY KEY, consultTypeName VARCHAR, sort INT);
INSERT INTO consult_type VALUES
('CT-1', '机器故障咨询', 1),
('CT-2', '零件订购咨询', 2);

CREATE TABLE problem_type (problemTypeGUID VARCHAR PRIMARY KEY, problemTypeName VARCHAR, sort INT);
INSERT INTO problem_type VALUES
('PT-1', '复印问题', 1),
('PT-2', '网络打印问题', 2);

-- problemTwoName / problemThreeName '' = the problem ends at the level before
CREATE TABLE problem (problemGUID VARCHAR PRIMARY KEY, problemTypeGUID VARCHAR, problemOneName VARCHAR,
	problemTwoName VARCHAR, problemThreeName VARCHAR, problemContent VARCHAR, sort INT);
INSERT INTO problem VALUES
('P-1', 'PT-1', '卡纸', '纸盒卡纸', '', '<p>取出纸盒，清除卡住的纸张，整理纸张后放回。</p>', 1),
('P-2', 'PT-1', '卡纸', '定影部卡纸', '', '<p>关闭电源，待定影部冷却后打开右侧门取出纸张。</p>', 2),
('P-3', 'PT-1', '复印件有黑线', '', '', '<p>清洁原稿台玻璃和输稿器读取玻璃。</p>', 3),
('P-4', 'PT-1', '复印件颜色淡', '浓度设置', '自动浓度', '<p>在复印模式中选择自动浓度。</p>', 4),
('P-5', 'PT-1', '复印件颜色淡', '浓度设置', '手动浓度', '<p>在复印模式中把浓度调到4以上。</p>', 5),
('P-6', 'PT-2', '无法打印', '驱动程序', '', '<p>重新安装与机型对应的打印驱动。</p>', 6),
('P-7', 'PT-2', '无法打印', '网络设置', '', '<p>确认机器的IP地址与电脑在同一网段。</p>', 7),
('P-8', 'PT-2', '打印速度慢', '', '', '', 8);

CREATE TABLE chat_record (chatGroupGUID VARCHAR, senderUserID VARCHAR, targetUserID VARCHAR, msgType VARCHAR,
	chatMsg VARCHAR, msgTime VARCHAR, msgState VARCHAR);
INSERT INTO chat_group VALUES
('CG-0', 'U-ALL', 'A-1', 'CT-1', '1', TIMESTAMP '2018-05-18 09:00:00'),
('CG-1', 'U-ALL', 'A-3', 'CT-2', '0', TIMESTAMP '2018-05-20 10:30:00');
INSERT INTO chat_record VALUES
('CG-0', 'U-ALL', 'A-1', 'RC:TxtMsg', '纸盒无法推入', '2018-05-18 09:00:10', '1'),
('CG-0', 'A-1', 'U-ALL', 'RC:TxtMsg', '请检查纸盒导轨', '2018-05-18 09:01:00', '1'),
('CG-1', 'U-ALL', 'A-3', 'RC:TxtMsg', '复印件有黑线', '2018-05-20 10:30:10', '1'),
('CG-1', 'A-3', 'U-ALL', 'RC:TxtMsg', '请清洁原稿台玻璃', '2018-05-20 10:31:00', '1'),
('CG-1', 'U-ALL', 'A-3', 'RC:ImgMsg', 'http://127.0.0.1:18080/img/m2048.png', '2018-05-20 10:32:00', '1');
