-- The setting rows that point the service at the CERSAI stand-in (stubs/CersaiStub.java) on
-- localhost, and at the keys in stubs/keys/ (paths from the project root, where the service starts).
INSERT INTO fintech_config (name, value) VALUES
	('canara.cersai.base_url', 'http://localhost:8089'),
	('canara.cersai.si_registration.url', '/cersai/siRegistration'),
	('canara.cersai.dedupe_si_registration.url', '/cersai/dedupe/siRegistration'),
	('canara.cersai.update_details.url', '/cersai/updateDetails'),
	('canara.cersai.user_id', 'BANKAPIUSER'),
	('canara.cersai.user_password', 'stand-in-password'),
	('canara.cersai.entity_code', 'CNRB0000001'),
	('canara.cersai.mock_flag', 'false'),
	('canara.cersai.rsa_public_key', 'stubs/keys/cersai_public.pem'),
	('canara.cersai.private_key', 'stubs/keys/bank_private.pem');
