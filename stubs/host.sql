-- Plain stand-in for the host program's tables that the plug-in alters and reads, with sample rows.
DROP TABLE IF EXISTS dati_azienda, clie_forn, test_fatt, test_fatt_acquisto, test_ddt, test_ddt_acquisto, test_ordi, test_ordi_acquisto, scadenze;
CREATE TABLE dati_azienda (id INT PRIMARY KEY, ragione_sociale VARCHAR(100), email VARCHAR(100));
CREATE TABLE clie_forn (codice INT PRIMARY KEY, ragione_sociale VARCHAR(100), email VARCHAR(255), paese VARCHAR(2));
CREATE TABLE test_fatt (id INT PRIMARY KEY, numero INT, data DATE, cliente INT);
CREATE TABLE test_fatt_acquisto LIKE test_fatt;
CREATE TABLE test_ddt LIKE test_fatt;
CREATE TABLE test_ddt_acquisto LIKE test_fatt;
CREATE TABLE test_ordi LIKE test_fatt;
CREATE TABLE test_ordi_acquisto LIKE test_fatt;
CREATE TABLE scadenze (id INT PRIMARY KEY, cliente INT, data_scadenza DATE, importo DECIMAL(15,2));
INSERT INTO dati_azienda VALUES (1, 'Azienda Demo', 'ufficio@example.com');
INSERT INTO clie_forn VALUES (1, 'Rossi Srl', 'rossi@example.com; amministrazione@example.com', 'IT'),
 (2, 'Smith Ltd', 'smith@example.co.uk', 'GB'), (3, 'Bianchi snc', 'bianchi senza email', NULL);
INSERT INTO test_fatt VALUES (1, 1, '2026-11-02', 1), (2, 2, '2026-11-20', 1), (3, 3, '2026-11-25', 3);
INSERT INTO test_ddt SELECT * FROM test_fatt;
INSERT INTO test_ddt_acquisto SELECT * FROM test_fatt;
INSERT INTO test_ordi SELECT * FROM test_fatt;
INSERT INTO test_ordi_acquisto SELECT * FROM test_fatt;
INSERT INTO scadenze VALUES (1, 1, '2026-12-31', 100.00), (2, 1, '2027-01-31', 50.50), (3, 2, '2026-12-31', 20.00), (4, 3, '2026-12-31', 10.00);
