CREATE VIEW v_adult AS SELECT name FROM person WHERE age >= 18;
