package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

//Answer

class ApiDataMsrpGroupchatLeaveResponse
    : ApiSystemMethodData
{
}
