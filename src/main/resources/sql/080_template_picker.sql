-- The templates of an application's header the builder's template picker lists (GARTANIA.MRC10C, from the
-- build settings of a retrieval, GARTANIA.MRC10A): by module (TMPMOD: I retrieval, G graph, R report,
-- S summary, M maintainer), type (TMPTYP: P the program's template, S the second one) and name, the names
-- being the templates a new header is given (the header resources' defaults of TEMPL, TMPL2, TEMPLG, TMPL2G).
INSERT INTO MRCAPPLLIB.FENNELIN85 (TMPMOD, TMPTYP, TMPLIB, TMPNAM, TMPSRC, TMPDSC) VALUES
  ('I', 'P', '', 'R8RETGP001', '', 'Retrieval program'),
  ('I', 'S', '', 'R8RETGS001', '', 'Retrieval second program'),
  ('G', 'P', '', 'R8GRPGP002', '', 'Graph program'),
  ('G', 'S', '', 'R8GRPGS002', '', 'Graph second program'),
  ('R', 'P', '', 'R8RPTGP001', '', 'Report program'),
  ('S', 'P', '', 'R8SUMGP001', '', 'Summary program'),
  ('M', 'P', '', 'R8MNTGP001', '', 'Maintainer program'),
  ('M', 'S', '', 'R8MNTGS001', '', 'Maintainer second program');
