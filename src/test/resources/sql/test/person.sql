-- A person, with a column of each type that IConnection.getTableColumns names.
CREATE TABLE person (
    name VARCHAR(20),
    age INT,
    kids SMALLINT,
    born DATE,
    active BOOLEAN,
    income DECIMAL(10, 2),
#ifdef postgres
    photo BYTEA,
    seen TIMESTAMP,
    height REAL,
    weight DOUBLE PRECISION
#else
    photo BINARY(4),
    seen DATETIME,
    height FLOAT,
    weight DOUBLE
#endif
);
