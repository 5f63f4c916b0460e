-- How a linked application opens (GARTANIA.MRCLNKOPT, mrc.dictionary.MRCDCTLNK: columns read and written by
-- position, a link's row by SATYPE, SAPPLN and SEQNO), with its default row (SATYPE 'X': the values
-- MRCLNKOPT.getFormInput gives an empty form, the link kept as a row only where it differs from them). The
-- dictionary update mrcUpdateDD.xml gives the table to a new dictionary.
CREATE TABLE MRCWORKLIB.MRCDCTLNK (
  SATYPE VARCHAR(1),
  SAPPLN DECIMAL(5,0),
  SEQNO DECIMAL(3,0),
  FIELD VARCHAR(50),
  NEWWIN VARCHAR(1),
  TOP INTEGER,
  `LEFT` INTEGER,
  HEIGHT INTEGER,
  WIDTH INTEGER
);
INSERT INTO MRCWORKLIB.MRCDCTLNK VALUES('X', 0, 0, 'NONE', 'N', 10, 10, 300, 400);

-- The template images of the template picker (GARTANIA.MRCTPLSEL, mrc.dictionary.FENNELIN89): a template's
-- type and number (SPCCSMODL, SPCCSAPPN, read by position), whether it is offered (SPCACTIVE) and its image.
CREATE TABLE MRCAPPLLIB.FENNELIN89 (
  SPCCSMODL VARCHAR(1) NOT NULL,
  SPCCSAPPN DECIMAL(3,0) NOT NULL,
  SPCACTIVE VARCHAR(1),
  SPCIMAGE VARCHAR(250),
  PRIMARY KEY (SPCCSMODL, SPCCSAPPN)
);
