-- The repository schemas and the database user of the install (MariaDB, run as root on first start).
--   MRCAPPLLIB  the application library: developer profiles, template headers, edit codes, external objects
--   MRCWORKLIB  the dictionary library (FENNELIN##, MRC*) with the run-time security tables MRCSEC1..9
--   MRCDATA     a small data schema for the run-time applications
-- The server runs with lower_case_table_names=1, so LIB.TABLE names match in any case.

CREATE DATABASE MRCAPPLLIB CHARACTER SET utf8mb4;
CREATE DATABASE MRCWORKLIB CHARACTER SET utf8mb4;
CREATE DATABASE MRCDATA CHARACTER SET utf8mb4;
-- LORBEVAN: the builder's themes (040_LORBEVAN.sql)
CREATE DATABASE LORBEVAN CHARACTER SET utf8mb4;
-- VELNEVIK: the builder's projects and their promotion to production (050_VELNEVIK.sql)
CREATE DATABASE VELNEVIK CHARACTER SET utf8mb4;

-- The data sources of mrc-spring-context.xml and the builder's database sign-on use this user.
CREATE USER 'mrc'@'localhost' IDENTIFIED BY 'mrc';
GRANT ALL PRIVILEGES ON MRCAPPLLIB.* TO 'mrc'@'localhost';
GRANT ALL PRIVILEGES ON MRCWORKLIB.* TO 'mrc'@'localhost';
GRANT ALL PRIVILEGES ON MRCDATA.* TO 'mrc'@'localhost';
GRANT ALL PRIVILEGES ON LORBEVAN.* TO 'mrc'@'localhost';
GRANT ALL PRIVILEGES ON VELNEVIK.* TO 'mrc'@'localhost';
-- The developer's sign-on creates new libraries (dictionaries, training libraries: GARTANIA.MRCCRTDCT) as
-- databases of their own and their tables, and deletes them again.
GRANT ALL PRIVILEGES ON *.* TO 'mrc'@'localhost';
-- com.jaldelor.driver.MySQLDriver connects to jdbc:mysql://host:port/mysql: one privilege there lets
-- the user open that database.
GRANT SELECT ON mysql.time_zone_name TO 'mrc'@'localhost';
