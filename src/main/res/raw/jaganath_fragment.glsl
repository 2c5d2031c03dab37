precision mediump float;
uniform sampler2D u_TextureUnit;
uniform sampler2D u_AlphaUnit;
varying vec2 v_TextureCoordinates;

void main() {
	float alpha = texture2D(u_AlphaUnit, v_TextureCoordinates).r;
	if (alpha < 0.5) discard;
	gl_FragColor = vec4(texture2D(u_TextureUnit, v_TextureCoordinates).rgb, alpha);
}
