CREATE TABLE entries (id INTEGER PRIMARY KEY, title TEXT, resource_name TEXT, favorite TEXT, background_name TEXT);

-- Entries 1..1579 with placeholder titles. Entry id lies at list index id - 1, and each position's
-- range of indexes (AnatomyUtils.getPageRange) names that position's raw image and background.
INSERT INTO entries
WITH RECURSIVE
    n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 1579),
    p(id, position) AS (SELECT id, CASE WHEN id - 1 >= 1457 THEN 7 WHEN id - 1 >= 1380 THEN 6
        WHEN id - 1 >= 1285 THEN 5 WHEN id - 1 >= 1201 THEN 4 WHEN id - 1 >= 1162 THEN 3
        WHEN id - 1 >= 1080 THEN 2 WHEN id - 1 >= 1030 THEN 1 ELSE 0 END FROM n)
SELECT id, 'Entry ' || id, 'position_' || position, '0', 'bg_position_' || position FROM p;
