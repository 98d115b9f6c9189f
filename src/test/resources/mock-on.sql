UPDATE fintech_config SET value = 'true' WHERE name = 'canara.cersai.mock_flag';
