-- MRCDATA, a small data schema for the run-time applications to work on: customers and their orders.

CREATE TABLE MRCDATA.CUSTOMERS (
  CUSNO DECIMAL(7,0) NOT NULL,
  CUSNAME VARCHAR(40),
  CITY VARCHAR(30),
  STATE CHAR(2),
  CREDITLIM DECIMAL(11,2),
  PRIMARY KEY (CUSNO)
);

CREATE TABLE MRCDATA.ORDERS (
  ORDNO DECIMAL(7,0) NOT NULL,
  CUSNO DECIMAL(7,0) NOT NULL,
  ORDDATE DATE,
  AMOUNT DECIMAL(11,2),
  PRIMARY KEY (ORDNO)
);

INSERT INTO MRCDATA.CUSTOMERS VALUES
  (1001, 'Northwind Supplies', 'Milwaukee', 'WI', 25000.00),
  (1002, 'Lakeside Hardware', 'Madison', 'WI', 10000.00),
  (1003, 'Prairie Foods', 'Des Moines', 'IA', 15000.00),
  (1004, 'Riverbend Books', 'Saint Paul', 'MN', 5000.00),
  (1005, 'Summit Office', 'Denver', 'CO', 20000.00);

INSERT INTO MRCDATA.ORDERS VALUES
  (5001, 1001, '2024-01-15', 1250.00),
  (5002, 1001, '2024-02-03', 830.50),
  (5003, 1002, '2024-02-11', 412.75),
  (5004, 1003, '2024-03-02', 2300.00),
  (5005, 1003, '2024-03-20', 96.40),
  (5006, 1004, '2024-04-08', 150.00),
  (5007, 1005, '2024-04-19', 3120.00),
  (5008, 1005, '2024-05-06', 745.25);
