-- Tables of the monitor server, columns in the order that the handlers' statements use them.

CREATE TABLE IF NOT EXISTS PM_TargetMachines (
  TM_ID INT,
  TM_Name VARCHAR(64),
  TM_IP VARCHAR(64),
  TM_OS VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS PM_AcquisitionJobs (
  AJ_Num INT,
  TM_Name VARCHAR(64),
  AJ_StartTime DATETIME,
  AJ_EndTime DATETIME,
  AJ_Type VARCHAR(64),
  AJ_State VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS PM_SpecificOperation (
  TM_ID INT,
  AJ_Num INT,
  SO_Type INT,
  SO_StartTime DATETIME,
  SO_EndTime DATETIME,
  SO_Count INT,
  SO_Reserved1 VARCHAR(64),
  SO_Reserved2 VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS PM_PartitionTimeRemaining (
  TM_ID INT,
  AJ_Num INT,
  PTR_RunNum INT,
  PTR_StartTime DATETIME,
  PTR_EndTime DATETIME,
  PTR_Reserved1 VARCHAR(64),
  PTR_Reserved2 VARCHAR(64),
  PTR_Reserved3 VARCHAR(64),
  PTR_Reserved4 VARCHAR(64),
  PTR_Reserved5 VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS PM_TasksRuntime (
  TM_ID INT,
  AJ_Num INT,
  TR_TaskNum INT,
  TR_TaskID INT,
  TR_RunTime DOUBLE,
  TR_RunTimePercent DOUBLE,
  TR_Reserved1 VARCHAR(64),
  TR_Reserved2 VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS PM_MirrorSize (
  TM_ID INT,
  AJ_Num INT,
  MS_Size1 INT,
  MS_Size2 INT,
  MS_Size3 INT,
  MS_Size4 INT,
  MS_Size5 INT,
  MS_Size6 INT,
  MS_Size7 INT,
  MS_Size8 INT,
  MS_Size9 INT,
  MS_Size10 INT,
  MS_Size11 INT,
  MS_Size12 INT,
  MS_Reserved1 VARCHAR(64),
  MS_Reserved2 VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS analyse_data (
  target_guid VARCHAR(64),
  rtn_type VARCHAR(64),
  rtn_data BLOB
);
