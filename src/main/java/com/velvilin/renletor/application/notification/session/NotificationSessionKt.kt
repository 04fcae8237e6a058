package com.velvilin.renletor.application.notification.session
