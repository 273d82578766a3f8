/*
 * Common marker type for every row the notification adapters display.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base

interface BaseNotifyModelInterface
