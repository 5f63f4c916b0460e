-- The template catalogue's templates the AI schema builder builds its apps with (com.jaldelor.schemabuilder.
-- SchemaBuilder, by their page template, template_data.xml's tplhtml): template I 10, a data model of a table
-- (tplhtml and CSVBMT INQHTM-ANA, the name GARTANIA.MRC924N knows a data model by; CSVBF1 INQJAV-ANA, the name
-- the builder's data models page, mrc.dictionary.MRCDATAMOD, and a new data set, GARTANIA.MRC920Q, find it by),
-- saved as a model D#####s.json that mrc.ModelServlet runs and that the maintainers' option lists name; and
-- template M 5, a maintainer that lists a table's rows and maintains them (tplhtml display_maintain_list). Their
-- files are the retrieval's and the maintainer's (templates I 1 and M 1); the maintainer's options are the
-- maintainer's (CSVBMT mntpage).
INSERT INTO MRCAPPLLIB.FENNELIN88 VALUES
  ('I', 10, 'Data model of a table', '', '', 'INQJAV-ANA', '', '', 'INQHTM-ANA'),
  ('M', 5, 'Display and maintain a list of rows', '', '', 'MNTJAV-001', '', 'PREVIEWMNT', 'mntpage');
INSERT INTO MRCAPPLLIB.MRCTPLFILE VALUES
  ('I', 10, 'inqservlet.ftl', 's.java', '', 0, 3, 0, 'Servlet', 1, 'retrieval', 1),
  ('I', 10, 'inqpage.ftl', 's.html', '', 0, 1, 0, 'Page', 2, 'retrieval', 1),
  ('I', 10, 'inqprops.ftl', 'p.xml', '', 0, 2, 0, 'Settings', 3, 'retrieval', 1),
  ('M', 5, 'mntservlet.ftl', 's.java', '', 0, 3, 0, 'Servlet', 1, 'maintainer', 1),
  ('M', 5, 'mntpage.ftl', 's.html', '', 0, 1, 0, 'List page', 2, 'maintainer', 1),
  ('M', 5, 'mntform.ftl', 'm.html', '', 0, 4, 0, 'Form page', 3, 'maintainer', 1),
  ('M', 5, 'mntprops.ftl', 'p.xml', '', 0, 2, 0, 'Settings', 4, 'maintainer', 1);
