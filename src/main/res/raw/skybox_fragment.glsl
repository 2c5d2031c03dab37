precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec3 v_Position;

void main() {
	vec3 direction = normalize(v_Position);
	gl_FragColor = texture2D(u_TextureUnit,
			vec2(atan(direction.x, -direction.z) / 6.2832 + 0.5, 0.5 - asin(direction.y) / 3.1416));
}
