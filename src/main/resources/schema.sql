CREATE TABLE IF NOT EXISTS id_rule (
    id_name    VARCHAR(64)  NOT NULL PRIMARY KEY,
    id_desc    VARCHAR(255),
    id_type    VARCHAR(32),
    seq_type   VARCHAR(32),
    id_express VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS id_value (
    id_code       VARCHAR(128) NOT NULL PRIMARY KEY,
    current_value BIGINT       NOT NULL
);

DROP PROCEDURE IF EXISTS id_incr;

DELIMITER //
CREATE PROCEDURE id_incr(IN code VARCHAR(128), OUT value BIGINT)
BEGIN
    INSERT INTO id_value (id_code, current_value) VALUES (code, 1)
        ON DUPLICATE KEY UPDATE current_value = current_value + 1;
    SELECT current_value INTO value FROM id_value WHERE id_code = code;
END //
DELIMITER ;
