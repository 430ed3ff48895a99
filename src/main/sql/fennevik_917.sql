-- The bundled poetry library (R.raw.fennevik_917), built by build/android-resources.sh with sqlite3.
-- Tables and columns follow the ORMLite models; '|' in texts marks a line break.
BEGIN;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');

CREATE TABLE dynasties (id INTEGER PRIMARY KEY, name TEXT, intro TEXT, start_year INTEGER, end_year INTEGER, name_tr TEXT, intro_tr TEXT);
INSERT INTO dynasties (id, name, name_tr, start_year, end_year, intro) VALUES
(1, '先秦', '先秦', -2070, -221, '秦统一以前的历史时期，《诗经》与诸子散文出于此时。'),
(2, '汉', '漢', -202, 220, '西汉与东汉，乐府诗兴盛，五言诗渐趋成熟。'),
(3, '魏晋', '魏晉', 220, 420, '三国至两晋，建安风骨与田园诗相继而起。'),
(4, '唐', '唐', 618, 907, '诗歌的鼎盛时代，名家辈出，各体皆备。'),
(5, '宋', '宋', 960, 1279, '词的高峰，诗文亦盛，散文大家多出于此时。'),
(6, '元', '元', 1271, 1368, '散曲与杂剧兴盛的时代。'),
(7, '明', '明', 1368, 1644, '诗文流派纷起，小说戏曲繁荣。'),
(8, '清', '清', 1644, 1912, '诗词复兴，名家众多。');

CREATE TABLE authors (id INTEGER PRIMARY KEY, remote_id TEXT, name TEXT, dynasty TEXT, birth_year TEXT, death_year TEXT, intro TEXT,
  works_count INTEGER, works_shi_count INTEGER, works_ci_count INTEGER, works_wen_count INTEGER, works_qu_count INTEGER, works_fu_count INTEGER,
  views_count INTEGER, updated_at TEXT, baidu_wiki TEXT);
INSERT INTO authors (id, name, dynasty, birth_year, death_year, views_count, intro) VALUES
(1, '佚名', '先秦', NULL, NULL, 900, '作者姓名已不可考，《诗经》中的篇章多出于此类无名作者。'),
(4, '曹操', '汉', '155', '220', 800, '字孟德，东汉末年政治家、军事家、诗人，其诗慷慨悲凉，开建安风骨。'),
(5, '曹植', '魏晋', '192', '232', 600, '字子建，曹操之子，封陈王，谥“思”，世称陈思王，以才思敏捷著称。'),
(6, '陶渊明', '魏晋', '365', '427', 850, '名潜，字元亮，东晋诗人，辞官归隐田园，被称为“田园诗派之鼻祖”。'),
(7, '李白', '唐', '701', '762', 1000, '字太白，号青莲居士，唐代浪漫主义诗人，被后人誉为“诗仙”。'),
(8, '杜甫', '唐', '712', '770', 990, '字子美，号少陵野老，唐代现实主义诗人，被后人誉为“诗圣”，其诗被称为“诗史”。'),
(9, '王维', '唐', '701', '761', 880, '字摩诘，唐代诗人、画家，诗中有画，画中有诗，人称“诗佛”。'),
(10, '孟浩然', '唐', '689', '740', 700, '襄州襄阳人，唐代山水田园诗人，与王维并称“王孟”。'),
(11, '白居易', '唐', '772', '846', 870, '字乐天，号香山居士，唐代诗人，倡导新乐府运动，诗风平易通俗。'),
(12, '王之涣', '唐', '688', '742', 650, '字季凌，盛唐诗人，以边塞诗著称，传世之作仅六首。'),
(13, '杜牧', '唐', '803', '852', 760, '字牧之，号樊川居士，晚唐诗人，与李商隐并称“小李杜”。'),
(14, '刘禹锡', '唐', '772', '842', 680, '字梦得，唐代文学家、哲学家，有“诗豪”之称。'),
(15, '李绅', '唐', '772', '846', 500, '字公垂，唐代诗人，与元稹、白居易交游，以《悯农》二首闻名。'),
(16, '王昌龄', '唐', '698', '757', 640, '字少伯，盛唐边塞诗人，尤工七言绝句，被誉为“七绝圣手”。'),
(17, '苏轼', '宋', '1037', '1101', 980, '字子瞻，号东坡居士，北宋文学家、书画家，诗词文皆为大家，豪放派词人代表。'),
(18, '李清照', '宋', '1084', '1155', 920, '号易安居士，宋代女词人，婉约词派代表，有“千古第一才女”之称。'),
(19, '辛弃疾', '宋', '1140', '1207', 890, '字幼安，号稼轩，南宋豪放派词人，与苏轼合称“苏辛”。'),
(20, '王安石', '宋', '1021', '1086', 720, '字介甫，号半山，北宋政治家、文学家，唐宋八大家之一。'),
(21, '陆游', '宋', '1125', '1210', 840, '字务观，号放翁，南宋爱国诗人，存诗九千余首。'),
(22, '周敦颐', '宋', '1017', '1073', 560, '字茂叔，号濂溪，北宋理学家、文学家。'),
(23, '马致远', '元', '1250', '1321', 660, '号东篱，元代戏曲家、散曲家，“元曲四大家”之一。'),
(25, '张养浩', '元', '1270', '1329', 480, '字希孟，号云庄，元代散曲家，为官清正。'),
(26, '于谦', '明', '1398', '1457', 620, '字廷益，号节庵，明代名臣，曾领导北京保卫战。'),
(27, '杨慎', '明', '1488', '1559', 520, '字用修，号升庵，明代文学家，著述宏富。'),
(28, '纳兰性德', '清', '1655', '1685', 780, '字容若，号楞伽山人，清代词人，词风清新婉丽。'),
(29, '龚自珍', '清', '1792', '1841', 580, '字璱人，号定庵，清代思想家、文学家。');

CREATE TABLE works (id INTEGER PRIMARY KEY, remote_id TEXT, title TEXT, title_tr TEXT, author TEXT, author_id INTEGER, author_tr TEXT, author_remote_id TEXT,
  dynasty TEXT, dynasty_tr TEXT, kind TEXT, kind_cn TEXT, kind_cn_tr TEXT, content TEXT, content_tr TEXT, intro TEXT, intro_tr TEXT,
  foreword TEXT, foreword_tr TEXT, annotation TEXT, annotation_tr TEXT, translation TEXT, translation_tr TEXT, appreciation TEXT, appreciation_tr TEXT,
  master_comment TEXT, master_comment_tr TEXT, layout TEXT, baidu_wiki TEXT, posts_count INTEGER, highlighted_at INTEGER, show_order INTEGER);
INSERT INTO works (id, author_id, kind, title, content) VALUES
(1, 1, 'shi', '关雎', '关关雎鸠，在河之洲。窈窕淑女，君子好逑。参差荇菜，左右流之。窈窕淑女，寤寐求之。求之不得，寤寐思服。悠哉悠哉，辗转反侧。参差荇菜，左右采之。窈窕淑女，琴瑟友之。参差荇菜，左右芼之。窈窕淑女，钟鼓乐之。'),
(5, 4, 'shi', '观沧海', '东临碣石，以观沧海。水何澹澹，山岛竦峙。树木丛生，百草丰茂。秋风萧瑟，洪波涌起。日月之行，若出其中；星汉灿烂，若出其里。幸甚至哉，歌以咏志。'),
(6, 5, 'shi', '七步诗', '煮豆燃豆萁，豆在釜中泣。本是同根生，相煎何太急？'),
(7, 6, 'shi', '饮酒·其五', '结庐在人境，而无车马喧。问君何能尔？心远地自偏。采菊东篱下，悠然见南山。山气日夕佳，飞鸟相与还。此中有真意，欲辨已忘言。'),
(9, 7, 'shi', '静夜思', '床前明月光，疑是地上霜。举头望明月，低头思故乡。'),
(10, 7, 'shi', '望庐山瀑布', '日照香炉生紫烟，遥看瀑布挂前川。飞流直下三千尺，疑是银河落九天。'),
(11, 7, 'shi', '早发白帝城', '朝辞白帝彩云间，千里江陵一日还。两岸猿声啼不住，轻舟已过万重山。'),
(12, 7, 'shi', '黄鹤楼送孟浩然之广陵', '故人西辞黄鹤楼，烟花三月下扬州。孤帆远影碧空尽，唯见长江天际流。'),
(14, 8, 'shi', '春望', '国破山河在，城春草木深。感时花溅泪，恨别鸟惊心。烽火连三月，家书抵万金。白头搔更短，浑欲不胜簪。'),
(16, 8, 'shi', '登高', '风急天高猿啸哀，渚清沙白鸟飞回。无边落木萧萧下，不尽长江滚滚来。万里悲秋常作客，百年多病独登台。艰难苦恨繁霜鬓，潦倒新停浊酒杯。'),
(17, 8, 'shi', '望岳', '岱宗夫如何？齐鲁青未了。造化钟神秀，阴阳割昏晓。荡胸生曾云，决眦入归鸟。会当凌绝顶，一览众山小。'),
(19, 9, 'shi', '九月九日忆山东兄弟', '独在异乡为异客，每逢佳节倍思亲。遥知兄弟登高处，遍插茱萸少一人。'),
(21, 10, 'shi', '春晓', '春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。'),
(23, 11, 'shi', '赋得古原草送别', '离离原上草，一岁一枯荣。野火烧不尽，春风吹又生。远芳侵古道，晴翠接荒城。又送王孙去，萋萋满别情。'),
(25, 12, 'shi', '登鹳雀楼', '白日依山尽，黄河入海流。欲穷千里目，更上一层楼。'),
(26, 12, 'shi', '凉州词', '黄河远上白云间，一片孤城万仞山。羌笛何须怨杨柳，春风不度玉门关。'),
(27, 13, 'shi', '清明', '清明时节雨纷纷，路上行人欲断魂。借问酒家何处有？牧童遥指杏花村。'),
(28, 13, 'shi', '山行', '远上寒山石径斜，白云生处有人家。停车坐爱枫林晚，霜叶红于二月花。'),
(29, 14, 'wen', '陋室铭', '山不在高，有仙则名。水不在深，有龙则灵。斯是陋室，惟吾德馨。苔痕上阶绿，草色入帘青。谈笑有鸿儒，往来无白丁。可以调素琴，阅金经。无丝竹之乱耳，无案牍之劳形。南阳诸葛庐，西蜀子云亭。孔子云：何陋之有？'),
(30, 15, 'shi', '悯农·其二', '锄禾日当午，汗滴禾下土。谁知盘中餐，粒粒皆辛苦。'),
(31, 16, 'shi', '出塞', '秦时明月汉时关，万里长征人未还。但使龙城飞将在，不教胡马度阴山。'),
(32, 17, 'ci', '水调歌头·明月几时有', '明月几时有？把酒问青天。不知天上宫阙，今夕是何年。我欲乘风归去，又恐琼楼玉宇，高处不胜寒。起舞弄清影，何似在人间。|转朱阁，低绮户，照无眠。不应有恨，何事长向别时圆？人有悲欢离合，月有阴晴圆缺，此事古难全。但愿人长久，千里共婵娟。'),
(33, 17, 'ci', '念奴娇·赤壁怀古', '大江东去，浪淘尽，千古风流人物。故垒西边，人道是，三国周郎赤壁。乱石穿空，惊涛拍岸，卷起千堆雪。江山如画，一时多少豪杰。|遥想公瑾当年，小乔初嫁了，雄姿英发。羽扇纶巾，谈笑间，樯橹灰飞烟灭。故国神游，多情应笑我，早生华发。人生如梦，一尊还酹江月。'),
(34, 17, 'shi', '题西林壁', '横看成岭侧成峰，远近高低各不同。不识庐山真面目，只缘身在此山中。'),
(36, 17, 'fu', '赤壁赋', '壬戌之秋，七月既望，苏子与客泛舟游于赤壁之下。清风徐来，水波不兴。举酒属客，诵明月之诗，歌窈窕之章。少焉，月出于东山之上，徘徊于斗牛之间。白露横江，水光接天。纵一苇之所如，凌万顷之茫然。浩浩乎如冯虚御风，而不知其所止；飘飘乎如遗世独立，羽化而登仙。|于是饮酒乐甚，扣舷而歌之。歌曰：“桂棹兮兰桨，击空明兮溯流光。渺渺兮予怀，望美人兮天一方。”客有吹洞箫者，倚歌而和之。其声呜呜然，如怨如慕，如泣如诉；余音袅袅，不绝如缕。舞幽壑之潜蛟，泣孤舟之嫠妇。|苏子愀然，正襟危坐而问客曰：“何为其然也？”客曰：“‘月明星稀，乌鹊南飞’，此非曹孟德之诗乎？西望夏口，东望武昌，山川相缪，郁乎苍苍，此非孟德之困于周郎者乎？方其破荆州，下江陵，顺流而东也，舳舻千里，旌旗蔽空，酾酒临江，横槊赋诗，固一世之雄也，而今安在哉？况吾与子渔樵于江渚之上，侣鱼虾而友麋鹿，驾一叶之扁舟，举匏樽以相属。寄蜉蝣于天地，渺沧海之一粟。哀吾生之须臾，羡长江之无穷。挟飞仙以遨游，抱明月而长终。知不可乎骤得，托遗响于悲风。”|苏子曰：“客亦知夫水与月乎？逝者如斯，而未尝往也；盈虚者如彼，而卒莫消长也。盖将自其变者而观之，则天地曾不能以一瞬；自其不变者而观之，则物与我皆无尽也，而又何羡乎！且夫天地之间，物各有主，苟非吾之所有，虽一毫而莫取。惟江上之清风，与山间之明月，耳得之而为声，目遇之而成色，取之无禁，用之不竭。是造物者之无尽藏也，而吾与子之所共适。”|客喜而笑，洗盏更酌。肴核既尽，杯盘狼籍。相与枕藉乎舟中，不知东方之既白。'),
(38, 18, 'ci', '如梦令·昨夜雨疏风骤', '昨夜雨疏风骤，浓睡不消残酒。试问卷帘人，却道海棠依旧。知否，知否？应是绿肥红瘦。'),
(39, 19, 'ci', '青玉案·元夕', '东风夜放花千树，更吹落，星如雨。宝马雕车香满路。凤箫声动，玉壶光转，一夜鱼龙舞。|蛾儿雪柳黄金缕，笑语盈盈暗香去。众里寻他千百度，蓦然回首，那人却在，灯火阑珊处。'),
(41, 20, 'shi', '元日', '爆竹声中一岁除，春风送暖入屠苏。千门万户曈曈日，总把新桃换旧符。'),
(42, 20, 'shi', '泊船瓜洲', '京口瓜洲一水间，钟山只隔数重山。春风又绿江南岸，明月何时照我还？'),
(43, 21, 'shi', '示儿', '死去元知万事空，但悲不见九州同。王师北定中原日，家祭无忘告乃翁。'),
(44, 22, 'wen', '爱莲说', '水陆草木之花，可爱者甚蕃。晋陶渊明独爱菊。自李唐来，世人甚爱牡丹。予独爱莲之出淤泥而不染，濯清涟而不妖，中通外直，不蔓不枝，香远益清，亭亭净植，可远观而不可亵玩焉。|予谓菊，花之隐逸者也；牡丹，花之富贵者也；莲，花之君子者也。噫！菊之爱，陶后鲜有闻。莲之爱，同予者何人？牡丹之爱，宜乎众矣。'),
(45, 23, 'qu', '天净沙·秋思', '枯藤老树昏鸦，小桥流水人家，古道西风瘦马。夕阳西下，断肠人在天涯。'),
(47, 25, 'qu', '山坡羊·潼关怀古', '峰峦如聚，波涛如怒，山河表里潼关路。望西都，意踌躇。伤心秦汉经行处，宫阙万间都做了土。兴，百姓苦；亡，百姓苦。'),
(48, 26, 'shi', '石灰吟', '千锤万凿出深山，烈火焚烧若等闲。粉骨碎身浑不怕，要留清白在人间。'),
(49, 27, 'ci', '临江仙·滚滚长江东逝水', '滚滚长江东逝水，浪花淘尽英雄。是非成败转头空。青山依旧在，几度夕阳红。|白发渔樵江渚上，惯看秋月春风。一壶浊酒喜相逢。古今多少事，都付笑谈中。'),
(50, 28, 'ci', '长相思·山一程', '山一程，水一程，身向榆关那畔行，夜深千帐灯。|风一更，雪一更，聒碎乡心梦不成，故园无此声。'),
(51, 29, 'shi', '己亥杂诗·其五', '浩荡离愁白日斜，吟鞭东指即天涯。落红不是无情物，化作春泥更护花。');

-- a poem's sentences each on a line; prose and lyrics keep their '|' paragraphs
UPDATE works SET content = rtrim(replace(content, '。', '。' || char(10)), char(10)) WHERE kind = 'shi';
UPDATE works SET content = replace(content, '|', char(10)),
  remote_id = printf('5b%022d', id), show_order = id,
  author = (SELECT name FROM authors a WHERE a.id = author_id),
  author_remote_id = printf('5a%022d', author_id),
  dynasty = (SELECT dynasty FROM authors a WHERE a.id = author_id),
  kind_cn = CASE kind WHEN 'shi' THEN '诗' WHEN 'ci' THEN '词' WHEN 'wen' THEN '文' WHEN 'qu' THEN '曲' ELSE '赋' END,
  layout = CASE WHEN kind IN ('wen', 'fu') THEN 'indent' END,
  posts_count = (id * 37) % 53 * 3 + 1,
  highlighted_at = 1577836800000 + (id * 29) % 52 * 86400000;
UPDATE authors SET remote_id = printf('5a%022d', id), updated_at = '2020-01-01 00:00:00',
  works_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id),
  works_shi_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id AND kind = 'shi'),
  works_ci_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id AND kind = 'ci'),
  works_wen_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id AND kind = 'wen'),
  works_qu_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id AND kind = 'qu'),
  works_fu_count = (SELECT count(*) FROM works w WHERE w.author_id = authors.id AND kind = 'fu');

-- the reading sections of some works
UPDATE works SET
  intro = '此诗写客中望月思乡。前两句写月光如霜，引起客中的寒意与孤寂；后两句由望月而思乡，一举一低之间，乡愁自然流出。',
  annotation = '床：井栏，一说指坐卧的器具。|疑：好像。|举头：抬头。',
  translation = '明亮的月光洒在床前，好像地上泛起了一层白霜。我抬起头来望着天上的明月，又低下头思念起远方的故乡。',
  appreciation = '全诗只有二十字，不用奇字，不设典故，以寻常口语写出游子共有的心境。“举头”“低头”两个动作相承，把望月与思乡连成一气，含蓄而意味深长。'
  WHERE id = 9;
UPDATE works SET
  foreword = '丙辰中秋，欢饮达旦，大醉，作此篇，兼怀子由。',
  intro = '此词作于宋神宗熙宁九年（1076）中秋，时苏轼任密州知州，与弟苏辙（字子由）分别已久，对月抒怀。',
  annotation = '子由：苏轼之弟苏辙的字。|宫阙：宫殿。|琼楼玉宇：美玉砌成的楼宇，指月中宫殿。|婵娟：美好的样子，这里指月亮。',
  appreciation = '上片由问月写到欲乘风归去，又因“高处不胜寒”而留恋人间；下片由月照无眠转到人事的离合，以“此事古难全”自解，以“但愿人长久，千里共婵娟”作结，旷达中见深情。',
  master_comment = '宋·胡仔《苕溪渔隐丛话》：中秋词，自东坡《水调歌头》一出，余词尽废。'
  WHERE id = 32;
UPDATE works SET
  intro = '这首小令描绘秋日黄昏的羁旅图景，抒发漂泊天涯的游子之悲。',
  annotation = '昏鸦：黄昏时归巢的乌鸦。|古道：古老荒凉的道路。|断肠人：形容伤心到极点的人，这里指漂泊天涯的游子。',
  translation = '枯萎的藤蔓缠着老树，树上栖着黄昏归巢的乌鸦；小桥下流水潺潺，旁边是几户人家；荒凉的古道上，一匹瘦马顶着西风前行。夕阳渐渐西沉，伤心的游子还漂泊在遥远的天涯。',
  appreciation = '前三句连用九个名词，不着一个动词，却组成一幅萧瑟的秋郊夕照图；末句点出“断肠人在天涯”，景中之情一下子显露出来。',
  master_comment = '元·周德清《中原音韵》称之为“秋思之祖”。|近人王国维《人间词话》：寥寥数语，深得唐人绝句妙境。'
  WHERE id = 45;
UPDATE works SET
  intro = '此文借陋室以明志，表现作者安贫乐道、不慕荣利的情怀。',
  annotation = '名：出名。|灵：神异。|德馨：品德高尚。|鸿儒：博学的人。|白丁：平民，这里指没有学问的人。|案牍：官府的公文。'
  WHERE id = 29;
UPDATE works SET
  translation = '春夜酣睡，不知不觉天已破晓，醒来只听见到处是鸟儿的啼鸣。回想昨夜传来的风雨声，不知吹落了多少花朵。'
  WHERE id = 21;
UPDATE works SET
  intro = '此诗作于唐代宗大历二年（767）秋，杜甫寓居夔州，登高望远，抒写老病孤愁。',
  master_comment = '明·胡应麟《诗薮》称此诗“当为古今七言律第一”。'
  WHERE id = 16;
UPDATE works SET
  intro = '宋神宗元丰五年（1082）秋，苏轼谪居黄州，与友人泛舟赤壁之下，作此赋。'
  WHERE id = 36;
UPDATE works SET annotation = replace(annotation, '|', char(10)), master_comment = replace(master_comment, '|', char(10));

CREATE TABLE quotes (id INTEGER PRIMARY KEY, quote TEXT, quote_tr TEXT, author TEXT, author_tr TEXT, author_id INTEGER, work_id INTEGER,
  work_title TEXT, work_title_tr TEXT, dynasty TEXT, dynasty_tr TEXT, wygtfs_error TEXT, updated_at TEXT);
INSERT INTO quotes (id, work_id, quote) VALUES
(1, 9, '举头望明月，低头思故乡。'), (2, 14, '烽火连三月，家书抵万金。'), (3, 16, '无边落木萧萧下，不尽长江滚滚来。'),
(4, 32, '但愿人长久，千里共婵娟。'), (5, 19, '独在异乡为异客，每逢佳节倍思亲。'), (6, 23, '野火烧不尽，春风吹又生。'),
(7, 25, '欲穷千里目，更上一层楼。'), (8, 17, '会当凌绝顶，一览众山小。'), (9, 38, '知否，知否？应是绿肥红瘦。'),
(10, 39, '众里寻他千百度，蓦然回首，那人却在，灯火阑珊处。'), (11, 42, '春风又绿江南岸，明月何时照我还？'), (12, 51, '落红不是无情物，化作春泥更护花。'),
(13, 34, '不识庐山真面目，只缘身在此山中。'), (14, 45, '夕阳西下，断肠人在天涯。'), (15, 1, '窈窕淑女，君子好逑。'),
(16, 7, '采菊东篱下，悠然见南山。'), (17, 6, '本是同根生，相煎何太急？'), (18, 5, '日月之行，若出其中；星汉灿烂，若出其里。'),
(19, 21, '夜来风雨声，花落知多少。'), (20, 12, '孤帆远影碧空尽，唯见长江天际流。'), (21, 27, '清明时节雨纷纷，路上行人欲断魂。'),
(22, 29, '山不在高，有仙则名。水不在深，有龙则灵。'), (23, 30, '谁知盘中餐，粒粒皆辛苦。'), (24, 31, '秦时明月汉时关，万里长征人未还。'),
(25, 43, '王师北定中原日，家祭无忘告乃翁。'), (26, 44, '出淤泥而不染，濯清涟而不妖。'), (27, 47, '兴，百姓苦；亡，百姓苦。'),
(28, 48, '粉骨碎身浑不怕，要留清白在人间。'), (29, 49, '青山依旧在，几度夕阳红。'), (30, 50, '风一更，雪一更，聒碎乡心梦不成，故园无此声。'),
(31, 36, '寄蜉蝣于天地，渺沧海之一粟。'), (32, 26, '羌笛何须怨杨柳，春风不度玉门关。'), (33, 41, '千门万户曈曈日，总把新桃换旧符。'),
(34, 28, '停车坐爱枫林晚，霜叶红于二月花。'), (35, 33, '人生如梦，一尊还酹江月。'), (36, 10, '飞流直下三千尺，疑是银河落九天。');
UPDATE quotes SET author_id = (SELECT author_id FROM works w WHERE w.id = work_id), author = (SELECT author FROM works w WHERE w.id = work_id),
  work_title = (SELECT title FROM works w WHERE w.id = work_id), dynasty = (SELECT dynasty FROM works w WHERE w.id = work_id),
  updated_at = '2020-01-01 00:00:00';

CREATE TABLE collection_kinds (id INTEGER PRIMARY KEY, show_order INTEGER, name TEXT, name_tr TEXT);
INSERT INTO collection_kinds VALUES (1, 1, '选集', '選集'), (2, 2, '主题', '主題'), (3, 3, '时令', '時令'), (4, 4, '节日', '節日'),
(5, 5, '词牌', '詞牌'), (6, 6, '课本', '課本'), (8, 7, '地理', '地理'), (9, 8, '名家', '名家');

CREATE TABLE collections (id INTEGER PRIMARY KEY, show_order INTEGER, works_count INTEGER, name TEXT, name_tr TEXT, abbr TEXT, abbr_tr TEXT,
  "desc" TEXT, desc_tr TEXT, short_desc TEXT, short_desc_tr TEXT, cover TEXT, link TEXT, kind_id INTEGER, kind TEXT, kind_tr TEXT,
  online_data INTEGER NOT NULL DEFAULT 0);
INSERT INTO collections (id, kind_id, show_order, name, name_tr, abbr, short_desc, "desc") VALUES
(1, 1, 1, '唐诗三百首', '唐詩三百首', '唐诗', '唐诗选本', '清代蘅塘退士编选的唐诗选本，选录唐代名家名作，流传极广。'),
(2, 1, 2, '宋词三百首', '宋詞三百首', '宋词', '宋词选本', '近人朱祖谋编选的宋词选本，收录两宋词人的代表作品。'),
(3, 1, 3, '古文观止', '古文觀止', '古文', '古文选本', '清代吴楚材、吴调侯编选的古文选本，收录先秦至明代的散文名篇。'),
(4, 1, 4, '千家诗', '千家詩', '千家', '蒙学诗选', '旧时流行的蒙学诗歌选本，多选唐宋近体诗，浅近易诵。'),
(5, 1, 5, '元曲三百首', '元曲三百首', '元曲', '元曲选本', '选录元代散曲名家的小令与套数。'),
(10, 2, 1, '思乡', '思鄉', '思乡', '游子乡愁', '抒写游子思念故乡与亲人的作品。'),
(11, 2, 2, '送别', '送別', '送别', '离别赠友', '写离别与友情的作品。'),
(12, 2, 3, '边塞', '邊塞', '边塞', '塞外风光', '描写边塞风光与征戍生活的作品。'),
(13, 2, 4, '山水田园', '山水田園', '田园', '山水田园', '描写山水风光与田园生活的作品。'),
(21, 3, 1, '秋', '秋', '秋', '秋日诗词', '吟咏秋天景物的作品。'),
(30, 4, 1, '春节', '春節', '春节', '辞旧迎新', '写新春佳节的作品。'),
(31, 4, 2, '中秋节', '中秋節', '中秋', '月圆人团圆', '写中秋赏月与团圆的作品。'),
(32, 4, 3, '重阳节', '重陽節', '重阳', '登高怀远', '写重阳登高与思亲的作品。'),
(40, 5, 1, '水调歌头', '水調歌頭', '水调', '词牌', '双调九十五字，前段九句四平韵，后段十句四平韵。'),
(41, 5, 2, '如梦令', '如夢令', '如梦', '词牌', '单调三十三字，七句五仄韵、一叠韵。'),
(88, 6, 1, '一年级上册', '一年級上冊', '一上', '小学', '小学语文一年级上册所选古诗。'),
(89, 6, 2, '一年级下册', '一年級下冊', '一下', '小学', '小学语文一年级下册所选古诗。'),
(420, 6, 3, '二年级上册', '二年級上冊', '二上', '小学', '小学语文二年级上册所选古诗。'),
(90, 6, 4, '七年级上册', '七年級上冊', '七上', '初中', '初中语文七年级上册所选古诗文。'),
(91, 6, 5, '七年级下册', '七年級下冊', '七下', '初中', '初中语文七年级下册所选古诗文。'),
(92, 6, 6, '必修上册', '必修上冊', '必上', '高中', '高中语文必修上册所选古诗文。'),
(50, 8, 1, '长江', '長江', '长江', '大江东去', '与长江有关的作品。'),
(52, 8, 2, '黄河', '黃河', '黄河', '黄河远上', '与黄河有关的作品。'),
(60, 9, 1, '李白诗选', '李白詩選', '李白', '诗仙', '李白的代表诗作。'),
(62, 9, 2, '苏轼诗词选', '蘇軾詩詞選', '苏轼', '东坡居士', '苏轼的代表诗词文赋。');

CREATE TABLE collection_works (id INTEGER PRIMARY KEY, show_order INTEGER, work_id INTEGER, work_title TEXT, work_full_title TEXT,
  work_author TEXT, work_dynasty TEXT, work_content TEXT, work_kind TEXT, collection_id INTEGER, collection TEXT);
INSERT INTO collection_works (collection_id, show_order, work_id) VALUES
(1,1,9),(1,2,11),(1,3,14),(1,4,16),(1,5,21),(2,1,32),(2,2,33),(2,3,39),(3,1,29),(3,2,36),(4,1,21),(4,2,27),(4,3,41),(5,1,45),(5,2,47),
(10,1,9),(10,2,19),(10,3,42),(11,1,12),(11,2,23),(12,1,26),(12,2,31),(13,1,7),(13,2,28),
(21,1,16),(21,2,45),
(30,1,41),(31,1,32),(32,1,19),
(40,1,32),(41,1,38),
(88,1,30),(89,1,9),(89,2,21),(420,1,25),(420,2,10),(90,1,5),(90,2,45),(91,1,29),(91,2,44),(92,1,16),(92,2,33),
(50,1,11),(50,2,49),(52,1,25),(52,2,26),
(60,1,9),(60,2,10),(62,1,32),(62,2,36);
UPDATE collection_works SET collection = (SELECT name FROM collections c WHERE c.id = collection_id),
  work_title = (SELECT title FROM works w WHERE w.id = work_id), work_full_title = (SELECT title FROM works w WHERE w.id = work_id),
  work_author = (SELECT author FROM works w WHERE w.id = work_id), work_dynasty = (SELECT dynasty FROM works w WHERE w.id = work_id),
  work_content = (SELECT substr(content, 1, instr(content, '。')) FROM works w WHERE w.id = work_id), work_kind = (SELECT kind FROM works w WHERE w.id = work_id);

CREATE TABLE collection_quotes (id INTEGER PRIMARY KEY, collection_id INTEGER, collection_kind_id INTEGER, quote_id INTEGER, quote TEXT, quote_tr TEXT,
  quote_author TEXT, quote_author_tr TEXT, quote_work TEXT, quote_work_tr TEXT, quote_work_id INTEGER, show_order INTEGER);
INSERT INTO collection_quotes (collection_id, show_order, quote_id) VALUES
(1,1,1),(1,2,2),(1,3,3),(1,4,7),
(2,1,4),(2,2,10),(2,3,35),
(3,1,22),(3,2,31),
(10,1,1),(10,2,5),(10,3,11),
(31,1,4),
(89,1,1),(89,2,19);
UPDATE collection_quotes SET collection_kind_id = (SELECT kind_id FROM collections c WHERE c.id = collection_id),
  quote = (SELECT quote FROM quotes q WHERE q.id = quote_id), quote_author = (SELECT author FROM quotes q WHERE q.id = quote_id),
  quote_work = (SELECT work_title FROM quotes q WHERE q.id = quote_id), quote_work_id = (SELECT work_id FROM quotes q WHERE q.id = quote_id);

-- counts, kind names and the placeholder cover of every collection
UPDATE collections SET works_count = (SELECT count(*) FROM collection_works cw WHERE cw.collection_id = collections.id),
  kind = (SELECT name FROM collection_kinds k WHERE k.id = kind_id), kind_tr = (SELECT name_tr FROM collection_kinds k WHERE k.id = kind_id),
  cover = 'assets://collection_cover.png';
COMMIT;
