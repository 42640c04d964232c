-- An ObjectId column: a uuid on PostgreSQL, 16 raw bytes elsewhere.
CREATE TABLE pet (
#ifdef postgres
    id UUID,
#else
    id BINARY(16),
#endif
    owner VARCHAR(20)
);
