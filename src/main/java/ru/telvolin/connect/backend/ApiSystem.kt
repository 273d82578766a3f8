/*
 * realName is the constant name, so a renamed constant stops matching incoming "system" values.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodEnumRealName

enum class ApiSystem : ApiSystemMethodEnumRealName {
	core,
	messaging,
	msrp,
	bl,
	rcs,
	virtual;

	override val realName: String
		get() = name
}
