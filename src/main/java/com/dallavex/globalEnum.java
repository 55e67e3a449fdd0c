package com.dallavex;

/**
 * Result codes of the ID card reader shell (Shell) and of the register/handshake steps in Common.
 */
public enum globalEnum
{
	NONE,
	INITIAL_SUCCESS,
	CONNECT_ERROR,
	D_ERROR,
	GetDataSuccess,
	GetIndentiyCardData_GetData_Failed,

	GetXSuccess,
	GetXError,
	GetXError2,
	GetXError_ReadFileError,
	GetXError_BCDError,

	GetEncSuccess,
	GetDncSuccess,
	GetDncError,

	RegisterSuccess,
	Register_GetEnc_Error,
	RegisterPNOEmpty,

	GetCmdASuccess,
	GetCmdA_XX_X_memcmp_Error,
	GetCmdA_GetEnc_Error,

	GetCmdC_Success,
	GetCmdC_J_X_memcmp_Error,
	GetCmdC_J_m_glbTestX_memcmp_Error,
	GetCmdC_GetEnc_Error,
	GetCmdC_GetDnc_Error,

	GetDataBufferSuccess,
	GetDataBuffer_Validation_Error
}
