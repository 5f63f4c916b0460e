-- The external-object locations of the templates (MRCAPPLLIB.FENNELIN86): where a built app of the template calls
-- the objects attached to it, as mrc.common.MRCUPDTPL records them from the D0304 lines of the template files
-- (proddata/templates/retrieval/inqservlet.ftl, the servlet of retrieval templates 1, 10 and 11) when the builder's
-- update runs (GARTANIA.UpdateDcts, GARTANIA.MRCUPDTPL). The builder's external-object screen (GARTANIA.MRC926bz)
-- offers an app the locations of its template's servlet file. The other templates' apps call no external objects.
INSERT INTO MRCAPPLLIB.FENNELIN86 VALUES
  ('inqservlet', '*READRECRD', 'After a row is read, before its calculations'),
  ('inqservlet', '*CALCOBJ', 'After the calculations of a row');
