-- Run by MariaDB's root user (mariadb < elisa.sql): the database and the account that
-- SupportoDatabase.connect() uses. The program creates the tables itself.
CREATE DATABASE IF NOT EXISTS elisa;
CREATE USER IF NOT EXISTS 'DB_USER'@'localhost' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON elisa.* TO 'DB_USER'@'localhost';
FLUSH PRIVILEGES;
