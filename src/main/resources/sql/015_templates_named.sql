-- The template catalogue's templates the code looks up by a fixed name (template_data.xml's tplhtml, CSVBMT).
-- Template I 11 (tplhtml and CSVBMT INQHTM-RLS): the row-level security of a field, the retrieval the AI
-- schema builder (com.jaldelor.schemabuilder.SchemaBuilder) builds over its table MRCSCHEMASEC for each secure
-- field (user, relation, the field's allowed values); a maintainer whose field names it asks it for the
-- signed-on user's condition (reqtype=2, RetrievalServlet.doRecordLevelSecRequest). Its files are the
-- retrieval's (template I 1).
INSERT INTO MRCAPPLLIB.FENNELIN88 VALUES('I', 11, 'Row-level security of a field', '', '', '', '', '', 'INQHTM-RLS');
INSERT INTO MRCAPPLLIB.MRCTPLFILE VALUES
  ('I', 11, 'inqservlet.ftl', 's.java', '', 0, 3, 0, 'Servlet', 1, 'retrieval', 1),
  ('I', 11, 'inqpage.ftl', 's.html', '', 0, 1, 0, 'Page', 2, 'retrieval', 1),
  ('I', 11, 'inqprops.ftl', 'p.xml', '', 0, 2, 0, 'Settings', 3, 'retrieval', 1);
