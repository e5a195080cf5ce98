-- A short dictionary of words of Genesis 1 and John 1, written for the sample modules of this
-- program (public domain, CC0). It is a dictionary in the SQLite form (a .db module file):
--   dbparameter  the module settings, name and value;
--   item         the entries: id, name (the heading), order_num (the place in the list, from 0),
--                code (the key), data (the text);
--   word         every word of the headings (field_type 2) and of the texts (field_type 3), with
--                word_search, its lower-case form;
--   item_word    where each word stands: its entry and, in flag, its position in the field.
-- The word index is made from the entries below by the statements at the end.

CREATE TABLE dbparameter (name VARCHAR NOT NULL, value VARCHAR);
CREATE UNIQUE INDEX IX_parameter_1 ON dbparameter (name);
CREATE TABLE item (id INTEGER NOT NULL, name TEXT, order_num INTEGER, modify_date VARCHAR, code TEXT, data TEXT);
CREATE UNIQUE INDEX IX_item_1 ON item (id);
CREATE INDEX IX_item_2 ON item (order_num);
CREATE TABLE word (id INTEGER NOT NULL, word TEXT, field_type INTEGER, word_search TEXT);
CREATE INDEX IX_word_1 ON word (field_type, word_search);
CREATE TABLE item_word (item_id INTEGER, word_id INTEGER, flag INTEGER);
CREATE INDEX IX_item_word_1 ON item_word (word_id);
CREATE INDEX IX_item_word_2 ON item_word (item_id);

INSERT INTO dbparameter (name, value) VALUES
  ('DICT_TYPE', 'WORDS'),
  ('DICT_CATEGORY_TYPE', 'WORD'),
  ('MODULE_NAME', 'Words of Genesis 1 and John 1 (sample)'),
  ('SHORT_NAME_EN', 'Words'),
  ('LANGUAGE', 'en'),
  ('LICENSE_TEXT', 'Public domain (CC0). Written for the sample modules of this program.'),
  ('STRU_VERSION', '1.0'),
  ('IS_HTML_TEXT', 'N'),
  ('DISPLAY_CODE', 'NO');

INSERT INTO item (id, name, order_num, code, data) VALUES
  (1, 'Beginning', 0, 'beginning', 'The first point of a thing. Genesis and John both open with the words in the beginning: Genesis tells of the beginning of heaven and earth, John of the Word who was already there.'),
  (2, 'Create', 1, 'create', 'To make what was not there before. In Genesis God creates heaven and earth, and in John all things were made by the Word.'),
  (3, 'Darkness', 2, 'darkness', 'The absence of light. Darkness was upon the face of the deep until God said let there be light; God called the darkness night. In John the light shines in darkness.'),
  (4, 'Day', 3, 'day', 'The time of light, which God divided from the night. In Genesis 1 a day is counted from the evening to the morning.'),
  (5, 'Earth', 4, 'earth', 'The land and the world. In the beginning the earth was without form and void, and darkness was upon it.'),
  (6, 'God', 5, 'god', 'The maker of all things. God speaks and it is done, and in John the Word was with God and was God.'),
  (7, 'Heaven', 6, 'heaven', 'The sky above the earth, made by God in the beginning together with the earth.'),
  (8, 'Life', 7, 'life', 'Being alive. In John the life was in the Word, and the life was the light of men.'),
  (9, 'Light', 8, 'light', 'What makes things seen. Light is the first thing God made by his word; he saw that it was good and divided it from the darkness. In John the light shines in darkness, and the darkness did not overcome it.'),
  (10, 'Night', 9, 'night', 'The time of darkness, the name God gave to the darkness when he divided it from the light.'),
  (11, 'Spirit', 10, 'spirit', 'Breath or wind; the Spirit of God moved upon the face of the waters.'),
  (12, 'Word', 11, 'word', 'What is said. God made all things by his word, and John calls the Son the Word, who was in the beginning with God.');

-- Every word of the headings and the texts with its entry, field and position (from 0): the
-- field is cut at its spaces, and the punctuation at both ends of a word is dropped.
CREATE TEMP TABLE token AS
WITH RECURSIVE part (item_id, field_type, pos, piece, rest) AS (
  SELECT id, 2, -1, '', name || ' ' FROM item
  UNION ALL
  SELECT id, 3, -1, '', data || ' ' FROM item
  UNION ALL
  SELECT item_id, field_type, pos + 1, substr(rest, 1, instr(rest, ' ') - 1), substr(rest, instr(rest, ' ') + 1)
  FROM part WHERE rest <> ''
)
SELECT item_id, field_type, pos, trim(piece, '.,;:!?"()''') AS word FROM part WHERE pos >= 0;

INSERT INTO word (id, word, field_type, word_search)
SELECT row_number() OVER (ORDER BY field_type, lower(word)), min(word), field_type, lower(word)
FROM token WHERE word <> '' GROUP BY field_type, lower(word);

INSERT INTO item_word (item_id, word_id, flag)
SELECT token.item_id, word.id, token.pos
FROM token JOIN word ON word.field_type = token.field_type AND word.word_search = lower(token.word)
WHERE token.word <> '';

DROP TABLE token;
