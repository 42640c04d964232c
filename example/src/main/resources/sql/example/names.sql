CREATE TABLE names (
#ifdef postgres
    id SERIAL PRIMARY KEY,
#else
    id INT AUTO_INCREMENT PRIMARY KEY,
#endif
    name VARCHAR(40)
);
